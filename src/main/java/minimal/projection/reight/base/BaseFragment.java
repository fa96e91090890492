/*
 * Base for the app's QMUI fragments. onCreateView inflates the layout from getLayoutId, binds
 * ButterKnife to it and calls init each time a view is created. initKotlinWidget runs only on the
 * first onViewCreated of the fragment instance. It mirrors BaseActivity's tip and loading dialogs,
 * its hook for XXPermissions results and its opt-in EventBus registration, which onDestroy
 * removes.
 */
package minimal.projection.reight.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.hjq.permissions.XXPermissions;
import com.qmuiteam.qmui.arch.QMUIFragment;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends QMUIFragment {
    private QMUITipDialog tipDialog;
    private QMUITipDialog loadingDialog;
    //避免重复初始化
    private boolean isFirst = true;
    protected Context mContext;
    protected FragmentActivity mActivity;

    @Override
    protected View onCreateView() {
        mActivity = getActivity();
        mContext = getContext();
        // The layout is inflated with a null parent, so the root's layout_ attributes are not
        // resolved against any container.
        View inflate = LayoutInflater.from(mActivity).inflate(getLayoutId(), null);
        ButterKnife.bind(this, inflate);
        // init runs after binding so the injected views are ready. Unlike initKotlinWidget, it
        // runs again whenever the view is recreated.
        init();
        return inflate;
    }

    @Override
    protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // isFirst lasts as long as the fragment object, so a view rebuilt for the same instance
        // skips initKotlinWidget.
        if (isFirst) {
            initKotlinWidget();
            isFirst = false;
        }
    }

    protected void turnSystemPermissionBack() {
        System.out.println("BaseFragment-turnSystemPermissionBack");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with XXPermissions.REQUEST_CODE reach turnSystemPermissionBack; other
        // request codes go only to super.
        if (requestCode == XXPermissions.REQUEST_CODE) {
            turnSystemPermissionBack();
        }
    }

    protected void registerEventBus() {
        // The isRegistered check avoids a second registration of the same fragment, which EventBus
        // rejects. Subclasses opt in by calling this.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy and covers fragments that never registered, so the cleanup
        // is the same in both cases.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
        // Both dialogs are cancelled and cleared so neither stays tied to the fragment after it is
        // destroyed.
        if (tipDialog != null) {
            tipDialog.cancel();
            tipDialog = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    /**
     * 获取布局id
     */
    protected abstract int getLayoutId();

    protected void init() {
    }

    protected void initKotlinWidget() {
    }

    /**
     * 显示加载提示框
     */
    protected void showLoading(String msg) {
        hideLoading();
        loadingDialog = null;
        // The dialogs are built from getActivity(), so the fragment must be attached to an
        // activity when these methods run.
        loadingDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    /**
     * 显示加载提示框
     */
    protected void showLoadingC(String msg) {
        loadingDialog = null;
        // Built with create(false), whereas showLoading uses create().
        loadingDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示提示错误的吐司
     */
    protected void showErrorTip(@NonNull View view, String msg) {
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        // Uses BaseActivity.TIP_DURATION, so tips in fragments close after the same 1000 ms as
        // tips in activities.
        view.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    /**
     * 显示提示成功的吐司
     */
    protected void showSuccessTip(@NonNull View view, String msg) {
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_SUCCESS)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        view.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    /**
     * 显示提示一般的吐司
     */
    protected void showNormalTip(@NonNull View view, String msg) {
        tipDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO)
                .setTipWord(msg)
                .create();
        tipDialog.show();
        view.postDelayed(this::dismissTip, BaseActivity.TIP_DURATION);
    }

    /**
     * The checks make a late call a no-op when the tip is already closed or onDestroy has cleared
     * it.
     */
    private void dismissTip() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }
}
