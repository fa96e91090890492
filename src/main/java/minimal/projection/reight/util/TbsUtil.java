/*
 * Starts the X5 web engine at start-up. It first passes the speedy class loader setting to QbSdk,
 * then asks for the X5 environment, and logs whether the X5 core or the system WebView ended up in
 * use. Every Throwable is caught, including errors from loading classes, so a missing or broken
 * engine never stops the caller.
 */
package minimal.projection.reight.util;

import android.content.Context;
import android.util.Log;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * X5 内核初始化
 */
public class TbsUtil {

    public static void initTbs(Context context) {
        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
            // The settings map goes in before initX5Environment is called.
            QbSdk.initTbsSettings(map);
            QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {
                }

                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    // false: X5 内核没加载成功，使用系统 WebView
                    Log.d("TbsUtil", "onViewInitFinished: " + isX5Core);
                }
            });
        } catch (Throwable e) {
            // 内核加载不了时不影响启动
            e.printStackTrace();
        }
    }
}
