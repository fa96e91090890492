package com.bytedance.sdk.openadsdk;

import android.view.View;

/**
 * Stand-in for the ad SDK's TTNativeExpressAd: a loaded banner or feed ad view (the stand-in never
 * hands one out).
 */
public interface TTNativeExpressAd {
    View getExpressAdView();
}
