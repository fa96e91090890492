/*
 * About screen: init titles the top bar, adds a back button that finishes the activity, and fills
 * the version label with a fixed string. The views come from the layout that getContentViewId
 * names.
 */
package minimal.projection.reight.activty;

import android.widget.TextView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;
import minimal.projection.reight.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.version)
    TextView version;

    @Override
    protected void init() {
        topBar.setTitle("关于我们");
        // The button is registered under the id topbar_right_btn even though it sits on the left;
        // its click only finishes the activity.
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn)
                .setOnClickListener(v -> finish());
        version.setText("V1.1");
    }

    @Override
    protected int getContentViewId() {
        return R.layout.about_ui;
    }
}
