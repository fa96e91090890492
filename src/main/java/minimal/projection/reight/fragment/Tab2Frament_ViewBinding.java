/*
 * Binds the single topbar field of a Tab2Frament from source and clears it on unbind. Unbinding a
 * second time throws IllegalStateException, because target is already null.
 */
package minimal.projection.reight.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;

public class Tab2Frament_ViewBinding implements Unbinder {
    private Tab2Frament target;

    public Tab2Frament_ViewBinding(Tab2Frament target, View source) {
        this.target = target;

        // Throws if R.id.topbar is missing from source or is not a QMUITopBarLayout.
        target.topbar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topbar'", QMUITopBarLayout.class);
    }

    @Override
    public void unbind() {
        Tab2Frament target = this.target;
        // Nulling target on the first call is what makes a repeated unbind land here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topbar = null;
    }
}
