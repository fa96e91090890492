/*
 * Binds filter entries as an icon, a title and a check mark. The constructor sets
 * baseCheckPosition to 0, so the first filter starts selected, and only the selected row shows its
 * check mark.
 */
package minimal.projection.reight.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import minimal.projection.reight.R;
import minimal.projection.reight.entity.FilterModel;

/**
 * 滤镜适配器
 */
public class FilterAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {
    public FilterAdapter(List<FilterModel> data) {
        super(R.layout.item_filter, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterModel item) {
        holder.setImageResource(R.id.iv_item1, item.getIcon());
        holder.setText(R.id.tv_item, item.getTitle());
        holder.setVisible(R.id.iv_item2, baseCheckPosition == getItemPosition(item));
    }
}
