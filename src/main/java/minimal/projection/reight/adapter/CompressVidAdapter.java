/*
 * Shows picked videos as rows with a Glide thumbnail and a duration, plus a status label that
 * appears on one row at a time to report compression. The caller drives it through
 * setCompressPosition. convert compares each row with compressPosition and reads compressProgress
 * to choose the label text, and it hides the label on every other row.
 */
package minimal.projection.reight.adapter;

import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.quexin.pickmedialib.MediaModel;

import java.util.List;

import minimal.projection.reight.R;

public class CompressVidAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {

    /**
     * A value of -1 means no row shows a label yet. It also tells setCompressPosition that there
     * is no previous row to refresh.
     */
    private int compressPosition = -1;

    public CompressVidAdapter(List<MediaModel> list) {
        super(R.layout.item_compress_vid, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 riv = helper.getView(R.id.qiv2_item);
        Glide.with(getContext()).load(item.getPath()).into(riv);
        helper.setText(R.id.tv_item1, item.getDuration());
        int pos = getItemPosition(item);
        TextView tv2 = helper.getView(R.id.tv_item2);

        if (pos == compressPosition) {
            tv2.setVisibility(View.VISIBLE);
            // 100 is treated as finished and -100 as failed. Any other value is shown as a
            // percentage after the in-progress text; for example, 42 is shown as 42%.
            if (compressProgress == 100) {
                tv2.setText("压缩完成~");
            } else if (compressProgress == -100) {
                tv2.setText("压缩失败！");
            } else {
                tv2.setText("压缩中 " + compressProgress + "%");
            }
        } else {
            tv2.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the last value passed to setCompressPosition. Only the row at compressPosition reads
     * it.
     */
    private int compressProgress;

    /**
     * The previous and the new position are rebound; call with the same position to update its
     * progress.
     */
    public void setCompressPosition(int compressPosition, int compressProgress) {
        int previous = this.compressPosition;
        this.compressPosition = compressPosition;
        this.compressProgress = compressProgress;
        if (previous != -1) {
            notifyItemChanged(previous);
        }
        notifyItemChanged(compressPosition);
    }
}
