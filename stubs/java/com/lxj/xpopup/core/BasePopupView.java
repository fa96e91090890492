// Stand-in for XPopup's BasePopupView (written for this app's calls).
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's BasePopupView: a dimmed full-screen layer laid over the activity's content.
 * show() inflates getImplLayoutId() into it once and then calls onCreate(); dismiss() takes it away.
 * Both run on the main thread. A tap on the dimmed area or the back key dismisses it.
 */
public class BasePopupView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyOnDismiss;
    private boolean created;

    public BasePopupView(@NonNull Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setOnClickListener(v -> dismiss());
        setFocusableInTouchMode(true);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected void onCreate() {
    }

    /** Called once the popup has been taken away by dismiss(). */
    protected void onDismiss() {
    }

    int getContentGravity() {
        return Gravity.CENTER;
    }

    public void setDestroyOnDismiss(boolean destroyOnDismiss) {
        this.destroyOnDismiss = destroyOnDismiss;
    }

    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::show);
            return this;
        }
        Activity activity = findActivity(getContext());
        if (getParent() != null || activity == null || activity.isFinishing()) {
            return this;
        }
        if (!created) {
            created = true;
            removeAllViews();
            if (getImplLayoutId() != 0) {
                View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
                LayoutParams lp = (LayoutParams) content.getLayoutParams();
                if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
                    lp.gravity = getContentGravity();
                }
                // 内容区域自己消费点击，不会关闭弹窗
                content.setClickable(true);
                addView(content, lp);
            }
            onCreate();
        }
        ViewGroup decorContent = activity.findViewById(android.R.id.content);
        // In this stub the layer is attached with no animation, and dismiss removes it at once;
        // XPopup animates both by default.
        decorContent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        return this;
    }

    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::dismiss);
            return;
        }
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
            onDismiss();
        }
        if (destroyOnDismiss) {
            // 销毁：再次 show 时重新加载布局
            created = false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
