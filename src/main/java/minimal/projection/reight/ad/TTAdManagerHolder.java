/*
 * Wraps the ad SDK's static entry points. init builds the SDK config from AdConfig's app id and
 * the app's name and hands the caller's callback to TTAdSdk.init, and get returns the manager that
 * AdManager creates loaders from. The personal-ads notice is a single boolean in its own
 * preferences file, read and written through the application context.
 */
package minimal.projection.reight.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import minimal.projection.reight.App;
import minimal.projection.reight.R;

/**
 * Ad SDK set-up, and the personal-ads notice state kept in preferences (default on).
 */
public class TTAdManagerHolder {
    private static final String PREFS = "ad_setting";
    private static final String KEY_NOTICE = "personal_notice";

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(TTAdSdk.InitCallback callback) {
        App context = App.getContext();
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .appName(context.getString(R.string.app_name))
                .build();
        TTAdSdk.init(context, config, callback);
    }

    public static boolean getNoticeState() {
        // A missing key reads as true, so a fresh install counts as notice on.
        return prefs().getBoolean(KEY_NOTICE, true);
    }

    public static void updateNotice(boolean open) {
        // apply writes to disk in the background, but getNoticeState sees the new value straight
        // away.
        prefs().edit().putBoolean(KEY_NOTICE, open).apply();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
