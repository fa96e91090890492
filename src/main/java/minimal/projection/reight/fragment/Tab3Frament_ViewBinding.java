/*
 * Wires a Tab3Frament to its layout. The four image buttons are assigned to their fields and,
 * together with the iv_top view, get click listeners that call target.onClick; topBar is assigned
 * without a listener. unbind nulls the five fields, detaches all five listeners and drops the view
 * references. Calling unbind again throws.
 */
package minimal.projection.reight.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;

public class Tab3Frament_ViewBinding implements Unbinder {
    private Tab3Frament target;

    /**
     * These are kept only so unbind can reach the views and remove their listeners; ivTopView is
     * the sole reference to iv_top, since the fragment has no field for it.
     */
    private View qib1View;
    private View qib2View;
    private View qib3View;
    private View qib4View;
    private View ivTopView;

    public Tab3Frament_ViewBinding(final Tab3Frament target, View source) {
        this.target = target;

        // The message names both the field and the method, so the exception for a missing qib1
        // reports both uses.
        View view = Utils.findRequiredView(source, R.id.qib1, "field 'qib1' and method 'onClick'");
        target.qib1 = Utils.castView(view, R.id.qib1, "field 'qib1'", QMUIAlphaImageButton.class);
        qib1View = view;
        // A tap arriving right after an accepted one is dropped, so a quick double tap does not
        // reach onClick, and through it showVideoAd, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qib2, "field 'qib2' and method 'onClick'");
        target.qib2 = Utils.castView(view, R.id.qib2, "field 'qib2'", QMUIAlphaImageButton.class);
        qib2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qib3, "field 'qib3' and method 'onClick'");
        target.qib3 = Utils.castView(view, R.id.qib3, "field 'qib3'", QMUIAlphaImageButton.class);
        qib3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.qib4, "field 'qib4' and method 'onClick'");
        target.qib4 = Utils.castView(view, R.id.qib4, "field 'qib4'", QMUIAlphaImageButton.class);
        qib4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Each lookup reads source independently, so binding topBar between the buttons has no
        // effect on the others.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
        // iv_top is looked up for its click only; no cast is needed because the fragment holds no
        // field for it.
        view = Utils.findRequiredView(source, R.id.iv_top, "method 'onClick'");
        ivTopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        Tab3Frament target = this.target;
        // The first unbind nulls target, so a second one throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.qib1 = null;
        target.qib2 = null;
        target.qib3 = null;
        target.qib4 = null;
        target.topBar = null;

        // Listeners are removed before the references are dropped, so after unbind the views no
        // longer call into the fragment.
        qib1View.setOnClickListener(null);
        qib1View = null;
        qib2View.setOnClickListener(null);
        qib2View = null;
        qib3View.setOnClickListener(null);
        qib3View = null;
        qib4View.setOnClickListener(null);
        qib4View = null;
        ivTopView.setOnClickListener(null);
        ivTopView = null;
    }
}
