package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's TTAdSdk: init always succeeds (reported on the main thread); the
 * manager it hands out serves no ad.
 */
public class TTAdSdk {
    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /**
     * Context and config are ignored in this stub, while the SDK's init can also answer through
     * fail.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        initSuccess = true;
        new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
