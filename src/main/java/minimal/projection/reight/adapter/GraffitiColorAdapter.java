/*
 * Lists the colors from ThisUtils.getColor() as round images tinted with each color. The second
 * entry starts selected because the constructor sets 1. Only the selected row shows its marker
 * image over the tint.
 */
package minimal.projection.reight.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import minimal.projection.reight.R;
import minimal.projection.reight.util.ThisUtils;

public class GraffitiColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {
    public GraffitiColorAdapter() {
        super(R.layout.item_graffiti_color, ThisUtils.getColor());
        baseCheckPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer color) {
        holder.setVisible(R.id.riv_item1, getItemPosition(color) == baseCheckPosition);
        QMUIRadiusImageView riv = holder.getView(R.id.riv_item2);
        riv.setColorFilter(color);
    }
}
