// Stand-in for com.edmodo.cropper's CropAdapter (not in the served cropper 1.0.1; written for this app's calls).
package com.edmodo.cropper.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.CropModel;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the crop preset list adapter: the ratio presets as a row of labels; the checked one
 * takes the check colour, and a tap checks a preset and hands it to the listener.
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {

    public interface Listener {
        void onCropChecked(CropModel model);
    }

    private final List<CropModel> data = Arrays.asList(
            new CropModel("自由", false, 1, 1),
            new CropModel("1:1", true, 1, 1),
            new CropModel("3:4", true, 3, 4),
            new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16),
            new CropModel("16:9", true, 16, 9));
    private int checkPosition = 0;
    private int checkColor = Color.WHITE;
    private Listener listener;

    public CropAdapter setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        notifyDataSetChanged();
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.text.setText(data.get(position).getTitle());
        holder.text.setTextColor(position == checkPosition ? checkColor : Color.GRAY);
        holder.text.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            int old = checkPosition;
            checkPosition = pos;
            notifyItemChanged(old);
            notifyItemChanged(pos);
            if (listener != null) {
                listener.onCropChecked(data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(TextView itemView) {
            super(itemView);
            text = itemView;
        }
    }
}
