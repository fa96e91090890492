// Stand-in for LitePal's LitePal (written for this app's calls).
package org.litepal;

import android.content.Context;

/**
 * Stand-in for LitePal's LitePal: only initialize(Context) is called; it keeps the application
 * context. Nothing in the app reads or writes through LitePal.
 */
public final class LitePal {
    private static Context sContext;

    private LitePal() {
    }

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
