/*
 * Lists the colors from ThisUtils.getTextColor() as rounded swatches. Every swatch gets a 1dp
 * outline in its own color, and only the selected one is filled with that color.
 */
package minimal.projection.reight.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import minimal.projection.reight.R;
import minimal.projection.reight.util.ThisUtils;

public class ColorAdapter extends BaseCheckPositionAdapter<Integer, BaseViewHolder> {
    public ColorAdapter() {
        super(R.layout.item_color, ThisUtils.getTextColor());
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer color) {
        View iv = holder.getView(R.id.iv_item);
        // mutate() gives this view its own drawable, so setting the stroke, radius and fill here
        // does not change other views that share the same background state.
        GradientDrawable gradientDrawable = (GradientDrawable) iv.getBackground().mutate();
        gradientDrawable.setStroke(SizeUtils.dp2px(1), color);
        gradientDrawable.setCornerRadius(SizeUtils.dp2px(15));
        if (getItemPosition(color) == baseCheckPosition) {
            gradientDrawable.setColor(color);
        } else {
            gradientDrawable.setColor(Color.TRANSPARENT);
        }
    }
}
