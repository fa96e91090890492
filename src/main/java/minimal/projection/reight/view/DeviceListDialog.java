/*
 * An XPopup bottom sheet with one row per DeviceInfo, each showing the device name. On create it
 * fills the rows from the app's current device list and sets its refresh method as the app's DLNA
 * registry listener, so devices found later redraw the list. dismiss clears that listener again.
 * Tapping a row hands that device to App.setDeviceInfo and closes the popup; an empty-state text
 * shows whenever there are no rows.
 */
package minimal.projection.reight.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.toupin.lib.screening.bean.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import minimal.projection.reight.App;
import minimal.projection.reight.R;

/**
 * Bottom popup listing the DLNA renderers found so far (App.deviceInfoList), refreshed while it
 * is shown; a tap connects to the device and closes the popup.
 */
public class DeviceListDialog extends BottomPopupView {
    private BaseQuickAdapter<DeviceInfo, BaseViewHolder> adapter;
    private TextView tvEmpty;

    public DeviceListDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_device_list;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvEmpty = findViewById(R.id.tv_device_empty);
        RecyclerView list = findViewById(R.id.rv_device);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BaseQuickAdapter<DeviceInfo, BaseViewHolder>(R.layout.item_device) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, DeviceInfo item) {
                holder.setText(R.id.tv_device_name, item.getName());
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // getItem reads the adapter's own copy, so the device chosen is the row that was
            // tapped even if the app's list has changed since the last refresh.
            App.getContext().setDeviceInfo(adapter.getItem(position));
            dismiss();
        });
        list.setAdapter(adapter);
        refresh(App.getContext().deviceInfoList);
        // Replaces any listener set before; it stays in place until dismiss sets it back to null.
        App.getContext().setDlnaRegistryListener(this::refresh);
    }

    private void refresh(List<DeviceInfo> devices) {
        // Always hands the adapter a new list, so it never shares the app's list; null is treated
        // as empty.
        adapter.setNewInstance(devices == null ? new ArrayList<>() : new ArrayList<>(devices));
        tvEmpty.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismiss() {
        // 关闭后不再接收设备列表的刷新
        App.getContext().setDlnaRegistryListener(null);
        super.dismiss();
    }
}
