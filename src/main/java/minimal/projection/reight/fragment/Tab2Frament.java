/*
 * Tab fragment that only sets its top bar title in init; fragmentAdClose has an empty body, so any
 * call to it does nothing.
 */
package minimal.projection.reight.fragment;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;
import minimal.projection.reight.ad.AdFragment;

public class Tab2Frament extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab2;
    }

    @Override
    protected void init() {
        topbar.setTitle("明星");
    }

    @Override
    protected void fragmentAdClose() {

    }
}
