package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's TTAdManager: hands out the loader, which serves no ad.
 */
public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new NoAdNative();
    }
}
