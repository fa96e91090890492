/*
 * Binds plain strings into rows, writing each string into the text view of the simple list layout.
 * The constructor passes no list, so data is supplied later.
 */
package minimal.projection.reight.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import minimal.projection.reight.R;

public class Typeadapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public Typeadapter() {
        super(R.layout.simple_list_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.text, item);
    }
}
