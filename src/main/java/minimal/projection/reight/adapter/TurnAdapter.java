/*
 * Shows the options from TurnModel.getTurnModel() as an icon and a title. The selected option is
 * tinted with a fixed accent color and the others are white. The constructor selects the first
 * option.
 */
package minimal.projection.reight.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import minimal.projection.reight.R;
import minimal.projection.reight.entity.TurnModel;

public class TurnAdapter extends BaseCheckPositionAdapter<TurnModel, BaseViewHolder> {
    public TurnAdapter() {
        super(R.layout.item_turn, TurnModel.getTurnModel());
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, TurnModel item) {
        ImageView iv1 = holder.getView(R.id.iv_item1);
        TextView tv = holder.getView(R.id.tv_item);
        iv1.setImageResource(item.getIcon());
        tv.setText(item.getTitle());

        // White is the default, so every row is recolored on each bind. The icon and the text
        // always share one color.
        int c = Color.WHITE;
        if (getItemPosition(item) == baseCheckPosition) {
            c = Color.parseColor("#7333E3");
        }
        iv1.setColorFilter(c);
        tv.setTextColor(c);
    }
}
