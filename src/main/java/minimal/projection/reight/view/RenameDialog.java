/*
 * Builds an edit dialog pre-filled with the given name, with the cursor at its end, and passes the
 * trimmed new name to the callback on confirm. A blank entry shows a toast and keeps the dialog
 * open; cancel closes it without a callback. The dialog is built in the constructor but appears
 * only when show is called.
 */
package minimal.projection.reight.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;

import minimal.projection.reight.R;

/**
 * 重命名弹窗
 */
public class RenameDialog {

    public interface Callback {
        void onRename(String name);
    }

    private final AlertDialog dialog;

    public RenameDialog(Activity activity, String name, Callback callback) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename, null);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        EditText etName = view.findViewById(R.id.et_rename);
        etName.setText(name);
        // Puts the cursor after the last character: for "abc", length 3.
        etName.setSelection(etName.length());
        view.findViewById(R.id.tv_rename_cancel).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.tv_rename_sure).setOnClickListener(v -> {
            // Trimmed first, so an entry of only spaces counts as empty.
            String newName = etName.getText().toString().trim();
            if (newName.isEmpty()) {
                ToastUtils.showShort("请输入名称");
                return;
            }
            dialog.dismiss();
            callback.onRename(newName);
        });
    }

    public void show() {
        dialog.show();
    }
}
