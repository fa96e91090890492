/*
 * Wires the views of a ShiPinActivity layout into its fields and clears them again, following
 * ButterKnife's Unbinder contract. The one-argument constructor searches the window's decor view,
 * and the two-argument one searches any given root. Each lookup throws if the id is missing or the
 * view has another type. unbind may run only once: it nulls the stored target first, so a second
 * call fails with IllegalStateException.
 */
package minimal.projection.reight.activty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import minimal.projection.reight.R;

public class ShiPinActivity_ViewBinding implements Unbinder {
  private ShiPinActivity target;

  public ShiPinActivity_ViewBinding(ShiPinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ShiPinActivity_ViewBinding(ShiPinActivity target, View source) {
    this.target = target;

    target.topbar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topbar'", QMUITopBarLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    target.daochu = Utils.findRequiredViewAsType(source, R.id.daochu, "field 'daochu'", ImageView.class);
    // The banner container id comes from the pickmedialib resource class, not from the app's own
    // R.
    target.bannerView = Utils.findRequiredViewAsType(source, com.quexin.pickmedialib.R.id.bannerView, "field 'bannerView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ShiPinActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbar = null;
    target.videoView = null;
    target.daochu = null;
    target.bannerView = null;
  }
}
