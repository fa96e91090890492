/*
 * Binds the list and topbar fields of a Tab4Fragment from source and nulls both on unbind. A
 * second unbind throws, because target has already been cleared.
 */
package minimal.projection.reight.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;

public class Tab4Fragment_ViewBinding implements Unbinder {
    private Tab4Fragment target;

    public Tab4Fragment_ViewBinding(Tab4Fragment target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view has the wrong type, so a layout
        // mismatch fails when binding.
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        Tab4Fragment target = this.target;
        // target is nulled before the fields, so a repeated call is caught by the check above.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.topbar = null;
    }
}
