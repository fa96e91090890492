/*
 * Binds media items into rows that show a Glide thumbnail, name, duration and size. The
 * constructor passes no list, so rows appear only once data is supplied to the adapter later.
 */
package minimal.projection.reight.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quexin.pickmedialib.MediaModel;

import minimal.projection.reight.R;

public class Tab1Adapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    public Tab1Adapter() {
        super(R.layout.tab1_wdsp);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // The placeholder image stays in the view until Glide finishes loading the file at
        // item.getPath().
        Glide.with(getContext()).load(item.getPath()).placeholder(R.mipmap.ic_qs).into((ImageView) helper.findView(R.id.iv));
        helper.setText(R.id.tvname, item.getName());
        helper.setText(R.id.tvtime, item.getDuration());
        helper.setText(R.id.tvsize, item.getSize());
    }
}
