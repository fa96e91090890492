/*
 * Common base for the app's activities. onCreate sets the status bar style and the entry
 * animation, then runs the subclass steps in a fixed order: setContentViewBefore, setContentView
 * with getContentViewId, ButterKnife binding and init. It also holds a shared tip dialog, a
 * loading dialog and a progress dialog. It runs a permission flow that asks again, or offers the
 * settings screen, when permissions are refused. showConnectDialog checks permissions and then
 * either starts DLNA setup in App or opens the device list popup. EventBus registration is opt-in,
 * but onDestroy removes it.
 */
package minimal.projection.reight.base;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.util.List;

import minimal.projection.reight.App;
import minimal.projection.reight.R;
import minimal.projection.reight.util.MyPermissionsUtils;
import minimal.projection.reight.view.DeviceListDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 基类
 */
public abstract class BaseActivity extends QMUIActivity {
    /**
     * mActivity, activity and mContext all point to this same instance once onCreate has run, and
     * are null before that.
     */
    protected BaseActivity mActivity;

    /**
     * Number of milliseconds a tip stays visible before the posted dismissTip closes it.
     * BaseFragment uses the same value.
     */
    public static final int TIP_DURATION = 1000;
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;
    protected Context mContext;
    protected BaseActivity activity;
    /**
     * Public so other code can reach the popup that showConnectDialog opened last. It stays null
     * until a popup has been shown, which happens only once DLNA is already initialised.
     */
    public DeviceListDialog deviceListDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏白底黑字
        if (isStatusTextBlack()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            //设置状态栏黑底白色文字
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        mContext = this;
        activity = this;
        mActivity = this;
        // Called inside onCreate so the push-in animation is used for this activity's entry.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        setContentViewBefore();
        setContentView(getContentViewId());
        // Binding has to follow setContentView because ButterKnife looks up the injected views in
        // the inflated layout. init then runs with those fields already set.
        ButterKnife.bind(this);
        init();
    }

    /**
     * By default the status bar gets light text on a dark background. Subclasses return true to
     * get dark text.
     */
    protected boolean isStatusTextBlack() {
        return false;
    }

    /**
     * Runs after the status bar and animation setup but before the layout is inflated.
     */
    protected void setContentViewBefore() {

    }

    /**
     * An empty hook for subclasses. Nothing in this class calls it.
     */
    public void connectSuccessful() {

    }

    protected abstract int getContentViewId();

    protected abstract void init();

    /**
     * onActivityResult calls this when a result arrives with XXPermissions.REQUEST_CODE. By
     * default it only prints a line.
     */
    protected void turnSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for XXPermissions.REQUEST_CODE reach turnSystemPermissionBack; other codes go
        // only to super.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    /**
     * Checks isRegistered first because EventBus throws if the same subscriber registers twice.
     * Subclasses must call this themselves, since onCreate does not.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        // The check covers activities that never called registerEventBus.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and cleared so neither stays tied to the destroyed activity.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    /**
     * 显示加载提示框
     */
    protected void showLoading(String msg) {
        // Any loading dialog already on screen is dismissed first, so only the newest one is
        // visible.
        hideLoading();
        loadingDialog = null;
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    /**
     * 显示加载提示框
     */
    protected void showLoadingC(String msg) {
        hideLoading();
        loadingDialog = null;
        // Same as showLoading except that the dialog is built with create(false) instead of
        // create().
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        loadingDialog.show();
    }

    /**
     * Only dismisses the dialog. The object stays in loadingDialog until the next showLoading
     * replaces it or onDestroy cancels it.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示提示错误的吐司
     */
    protected void showErrorTip(@NonNull View view, String msg) {
        // Each tip method overwrites tipDialog. The delayed dismissTip closes whichever tip is
        // stored when it runs, 1000 ms after this call.
        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        // The view only supplies the message queue that runs the delayed dismissal.
        view.postDelayed(this::dismissTip, TIP_DURATION);
    }

    /**
     * 显示提示成功的吐司
     */
    protected void showSuccessTip(@NonNull View view, String msg) {

        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        view.postDelayed(this::dismissTip, TIP_DURATION);
    }

    /**
     * 显示提示一般的吐司(感叹号)
     */
    protected void showNormalTip(@NonNull View view, String msg) {

        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        view.postDelayed(this::dismissTip, TIP_DURATION);
    }

    /**
     * Same timing as the other tips, but ICON_TYPE_NOTHING shows the message without an icon.
     */
    protected void showNoIconTip(@NonNull View view, String msg) {

        tipDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_NOTHING)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        view.postDelayed(this::dismissTip, TIP_DURATION);
    }

    /**
     * The null and isShowing checks turn a late call into a no-op when the tip is already closed
     * or onDestroy has cleared it.
     */
    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * 权限申请
     *
     * @param permissions 权限
     */
    protected void requestPermission(@NonNull String... permissions) {
        // When every permission is granted, permissionSuc is called. A partial grant or a denial
        // shows at most one dialog per request. A never-ask-again denial offers the settings
        // screen instead of asking again.
        XXPermissions.with(this)
                .permission(permissions)
                .request(new OnPermissionCallback() {
                    // Both callbacks of this one request share this flag, so a partial grant that
                    // reaches onGranted with all false and also onDenied still shows only one
                    // dialog.
                    boolean isShowDialog = false;

                    @Override
                    public void onGranted(List<String> list, boolean all) {
                        if (all) {
                            permissionSuc();
                        } else {
                            if (!isShowDialog) {
                                isShowDialog = true;
                                showPermissionFailDialog(permissions);
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> list, boolean never) {
                        if (!isShowDialog) {
                            isShowDialog = true;
                            // never means at least one permission was denied permanently, so the
                            // system prompt would not appear again. The settings route is offered
                            // instead.
                            if (never) {
                                showPermissionNeverDialog(permissions);
                            } else {
                                showPermissionFailDialog(permissions);
                            }
                        }
                    }
                });
    }

    //权限获取成功
    protected void permissionSuc() {

    }

    //权限获取失败的提示
    private void showPermissionFailDialog(@NonNull String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限获取失败，是否重新获取权限?")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确认", (dialog, index) -> {
                    dialog.dismiss();
                    // Confirming starts the whole request again with the same permissions. That
                    // creates a new callback with a fresh isShowDialog flag.
                    requestPermission(permissions);
                })
                .show();
    }

    //权限被禁止的提示
    private void showPermissionNeverDialog(@NonNull String... permissions) {
        new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle("相关权限被禁止，是否跳转设置界面开启权限?")
                .addAction("取消", (dialog, index) -> dialog.dismiss())
                .addAction("确认", (dialog, index) -> {
                    dialog.dismiss();
                    // Opens the settings page for these permissions. onActivityResult reacts to
                    // results with XXPermissions.REQUEST_CODE by calling turnSystemPermissionBack.
                    XXPermissions.startPermissionActivity(this, permissions);
                })
                .show();
    }

    public void showConnectDialog() {

        MyPermissionsUtils.requestPermissionsTurn(activity, () -> {

            // When DLNA is not yet initialised, this call only starts DLNA setup and opens no
            // popup. A later call opens the device list.
            if (!App.getContext().isInitDLNA) {
                App.getContext().initDLNAManager();
            } else {
                // isDestroyOnDismiss(true) has XPopup tear the popup down when it is dismissed.
                // Each connect therefore builds a new DeviceListDialog, and the field holds the
                // last one.
                deviceListDialog = (DeviceListDialog) new XPopup.Builder(mContext)
                        .isDestroyOnDismiss(true)
                        .asCustom(new DeviceListDialog(activity));
                deviceListDialog.show();
            }

        }, new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION});

    }

    /**
     * Set by showProgressDialog. Each call replaces it with a newly created dialog.
     */
    protected AlertDialog mProgressDialog;

    /**
     * Shows a loading dialog that can't be cancelled and returns its hint text view for the caller
     * to update. BaseFunActivity.progressDialogDismiss closes it.
     */
    public TextView showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With setCancelable(false), back presses and outside touches leave the dialog open, so
        // only code can close it.
        builder.setCancelable(false);
        View inflate = View.inflate(this, R.layout.dialog_loading, null);
        builder.setView(inflate);
        ProgressBar pb_loading = inflate.findViewById(R.id.pb_loading);
        TextView tv_hint = inflate.findViewById(R.id.tv_hint);
        // setIndeterminateTintList exists only from API 21, hence the version check. Older devices
        // keep the default spinner tint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pb_loading.setIndeterminateTintList(ContextCompat.getColorStateList(this, R.color.blue));
        }
        mProgressDialog = builder.create();
        mProgressDialog.show();
        // The caller writes progress text into this view while the dialog stays open.
        return tv_hint;
    }
}
