// Stand-in for pickmedialib's picker screen: lists the pictures, videos or audio files in the shared folders,
// lets up to max of them be ticked and returns them (RESULT_OK) with size and duration filled in.
package com.quexin.pickmedialib;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PickerMediaActivity extends AppCompatActivity {
    static final String PARAMETER = "picker_parameter";
    static final String RESULT = "picker_result";
    static final String REQUEST_CODE = "picker_request_code";

    private PickerMediaParameter parameter;
    private final ArrayList<MediaModel> items = new ArrayList<>();
    /** Ticked models by path, in ticking order. */
    private final LinkedHashMap<String, MediaModel> ticked = new LinkedHashMap<>();
    private BaseAdapter adapter;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.picker_activity);
        parameter = getIntent().getParcelableExtra(PARAMETER);
        if (parameter == null) {
            parameter = new PickerMediaParameter();
        }
        for (MediaModel model : parameter.pickerData) {
            ticked.put(model.getPath(), model);
        }
        final List<String> extensions;
        TextView title = findViewById(R.id.picker_title);
        if (parameter.type == PickerMediaParameter.TYPE_VIDEO) {
            title.setText("选择视频");
            extensions = MediaUtils.VIDEO_EXT;
        } else if (parameter.type == PickerMediaParameter.TYPE_AUDIO) {
            title.setText("选择音频");
            extensions = MediaUtils.AUDIO_EXT;
        } else {
            title.setText("选择图片");
            extensions = MediaUtils.PICTURE_EXT;
        }
        okButton = findViewById(R.id.picker_ok);
        okButton.setOnClickListener(v -> done());
        updateOk();

        final TextView empty = findViewById(R.id.picker_empty);
        ListView listView = findViewById(R.id.picker_list);
        listView.setEmptyView(empty);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.picker_item, parent, false);
                MediaModel model = items.get(position);
                ImageView thumb = view.findViewById(R.id.picker_thumb);
                if (parameter.type == PickerMediaParameter.TYPE_AUDIO) {
                    thumb.setVisibility(View.GONE);
                } else {
                    Glide.with(PickerMediaActivity.this).load(new File(model.getPath())).into(thumb);
                }
                ((TextView) view.findViewById(R.id.picker_name)).setText(model.getName());
                ((TextView) view.findViewById(R.id.picker_info)).setText(model.getSize());
                ((CheckBox) view.findViewById(R.id.picker_check)).setChecked(ticked.containsKey(model.getPath()));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> toggle(items.get(position)));

        new Thread(() -> {
            ArrayList<MediaModel> found = new ArrayList<>();
            for (File file : MediaUtils.findFiles(extensions)) {
                found.add(MediaUtils.toModel(getApplicationContext(), file));
            }
            runOnUiThread(() -> {
                items.addAll(found);
                empty.setText("没有找到文件");
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    private void toggle(MediaModel model) {
        String path = model.getPath();
        if (ticked.containsKey(path)) {
            ticked.remove(path);
        } else if (parameter.max <= 1) {
            ticked.clear();
            ticked.put(path, model);
        } else if (ticked.size() >= parameter.max) {
            Toast.makeText(this, "最多选择" + parameter.max + "个", Toast.LENGTH_SHORT).show();
            return;
        } else {
            ticked.put(path, model);
        }
        adapter.notifyDataSetChanged();
        updateOk();
    }

    private void updateOk() {
        okButton.setText("确定(" + ticked.size() + "/" + Math.max(1, parameter.max) + ")");
    }

    /** Reads the sizes and durations off the main thread, then returns the ticked models. */
    private void done() {
        if (ticked.isEmpty()) {
            Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
            return;
        }
        okButton.setEnabled(false);
        final ArrayList<MediaModel> result = new ArrayList<>(ticked.values());
        new Thread(() -> {
            for (MediaModel model : result) {
                if (parameter.type == PickerMediaParameter.TYPE_PICTURE) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(model.getPath(), options);
                    model.setWidth(Math.max(0, options.outWidth));
                    model.setHeight(Math.max(0, options.outHeight));
                } else {
                    MediaUtils.fillDetails(model, parameter.type == PickerMediaParameter.TYPE_VIDEO);
                }
            }
            runOnUiThread(() -> {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(RESULT, result)
                        .putExtra(REQUEST_CODE, parameter.requestCode));
                finish();
            });
        }).start();
    }
}
