/*
 * Shows the watermark images from ThisUtils.getWatermark1(). Each item is a drawable resource id
 * set straight into the row's image view, and the adapter has no selection state.
 */
package minimal.projection.reight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import minimal.projection.reight.R;
import minimal.projection.reight.util.ThisUtils;

public class WatermarkAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public WatermarkAdapter() {
        super(R.layout.item_watermark, ThisUtils.getWatermark1());
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer resId) {
        holder.setImageResource(R.id.iv_item, resId);
    }
}
