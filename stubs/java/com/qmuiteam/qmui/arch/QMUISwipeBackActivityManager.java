// Stand-in for QMUI arch's QMUISwipeBackActivityManager (written for this app's calls).
package com.qmuiteam.qmui.arch;

import android.app.Application;

/**
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager: only init(Application) is called; this
 * stand-in offers no swipe-back, so it keeps the application and nothing more.
 */
public final class QMUISwipeBackActivityManager {
    private static QMUISwipeBackActivityManager sInstance;
    private final Application application;

    private QMUISwipeBackActivityManager(Application application) {
        this.application = application;
    }

    public static void init(Application application) {
        if (sInstance == null) {
            sInstance = new QMUISwipeBackActivityManager(application);
        }
    }
}
