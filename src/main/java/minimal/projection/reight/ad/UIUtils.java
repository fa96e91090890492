/*
 * Reads the given context's display metrics to give the screen width and height in pixels, the
 * width in dp, and a pixel-to-dp conversion.
 */
package minimal.projection.reight.ad;

import android.content.Context;

/**
 * Screen sizes for the ad slots.
 */
public class UIUtils {

    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        // Pixels divided by density, for example 1080 px at density 3.0 gives 360.0 dp.
        return getScreenWidthInPx(context) / context.getResources().getDisplayMetrics().density;
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before the int cast to round instead of truncate: 301 px at density 2.0 gives
        // 150.5 + 0.5, which is 151.
        return (int) (pxValue / scale + 0.5f);
    }
}
