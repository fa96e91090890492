package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the stand-in for the ad SDK: serves no ad. Every load answers "no ad" through its
 * listener on the main thread, so each caller takes its no-ad branch. No network.
 */
class NoAdNative implements TTAdNative {
    static final int NO_AD = 1;

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static String noAd(AdSlot adSlot) {
        return "no ad for " + adSlot.getCodeId();
    }

    /**
     * The timeout is ignored, and the failure is posted at once instead of after a load attempt.
     */
    @Override
    public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
        post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD, noAd(adSlot))));
    }

    @Override
    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        post(() -> listener.onError(NO_AD, noAd(adSlot)));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        post(() -> listener.onError(NO_AD, noAd(adSlot)));
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        post(() -> listener.onError(NO_AD, noAd(adSlot)));
    }

    @Override
    public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        post(() -> listener.onError(NO_AD, noAd(adSlot)));
    }
}
