// Stand-in for QMUI arch's QMUIActivity (written for this app's calls).
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for QMUI arch's QMUIActivity: an AppCompatActivity whose back press goes through
 * doOnBackPressed().
 */
public class QMUIActivity extends AppCompatActivity {

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    /**
     * 子类可重写；默认为普通返回
     */
    protected void doOnBackPressed() {
        super.onBackPressed();
    }
}
