// Stand-in for XPopup's XPopup (written for this app's calls).
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

/**
 * Stand-in for XPopup's XPopup: the Builder that hands a custom popup its options.
 */
public class XPopup {

    public static class Builder {
        private boolean destroyOnDismiss;

        public Builder(Context context) {
        }

        public Builder isDestroyOnDismiss(boolean destroyOnDismiss) {
            this.destroyOnDismiss = destroyOnDismiss;
            return this;
        }

        /**
         * 此替代实现的弹窗不支持拖拽，设置后无变化
         */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setDestroyOnDismiss(destroyOnDismiss);
            return popupView;
        }
    }
}
