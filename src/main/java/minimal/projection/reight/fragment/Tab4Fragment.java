/*
 * Tab fragment that sets its top bar title in init; fragmentAdClose has an empty body, so any call
 * to it does nothing.
 */
package minimal.projection.reight.fragment;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;
import minimal.projection.reight.ad.AdFragment;

public class Tab4Fragment extends AdFragment {

    @BindView(R.id.topbar)
    QMUITopBarLayout topbar;
    /**
     * Filled by Tab4Fragment_ViewBinding and set back to null on unbind.
     */
    @BindView(R.id.list)
    RecyclerView list;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab4;
    }

    @Override
    protected void init() {
        topbar.setTitle("语录");
    }

    @Override
    protected void fragmentAdClose() {

    }
}
