/*
 * Routes the user to LauncherActivity through the privacy dialog. If PrivacyDialog.showPrivacy
 * reports that it showed, the user's choice decides between opening the launcher and just closing.
 * If it did not show, the launcher opens at once. In every path this activity finishes.
 */
package minimal.projection.reight.activty;

import android.content.Intent;

import minimal.projection.reight.R;
import minimal.projection.reight.base.BaseActivity;
import minimal.projection.reight.view.PrivacyDialog;

public class StartActivity extends BaseActivity {

    @Override
    protected void init() {
        boolean showPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(activity, LauncherActivity.class));
                StartActivity.this.finish();
            }

            @Override
            public void onNegtiveClick() {
                StartActivity.this.finish();
            }
        });
        if (!showPrivacy) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start_ui;
    }

}
