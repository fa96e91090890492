// Stand-in for XPopup's BottomPopupView (written for this app's calls).
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import androidx.annotation.NonNull;

/**
 * Stand-in for XPopup's BottomPopupView: a BasePopupView whose content sits at the bottom.
 */
public class BottomPopupView extends BasePopupView {

    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    int getContentGravity() {
        // This stub only moves the content to the bottom; XPopup's BottomPopupView also slides up
        // and can be dragged down to dismiss.
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }
}
