/*
 * Keeps one selected row index for RecyclerView adapters. Subclasses read baseCheckPosition in
 * convert to draw the selected look. updateCheckPosition moves the selection and rebinds only the
 * old row and the new row. updateCheckData replaces the item in the selected row.
 */
package minimal.projection.reight.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    /**
     * Index of the selected row. It starts at 0 unless a subclass constructor sets another value.
     */
    protected int baseCheckPosition;

    public BaseCheckPositionAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * 条目更新选中状态
     */
    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) {
            return false;
        }
        // Rows past the end are refused without any notify. For example, with 5 items, position 5
        // returns false and nothing changes.
        if (position > getItemCount() - 1) {
            return false;
        }
        int previousPosition = baseCheckPosition;
        baseCheckPosition = position;
        notifyItemChanged(previousPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    /**
     * 更新当前选中条目内容
     */
    public void updateCheckData(T data) {
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, data);
        }
    }

    /**
     * 获取当前条目
     */
    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }
}
