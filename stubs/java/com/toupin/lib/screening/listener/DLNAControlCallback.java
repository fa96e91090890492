package com.toupin.lib.screening.listener;

import org.fourthline.cling.model.action.ActionInvocation;

/**
 * Stand-in for the DLNA library's DLNAControlCallback: the renderer's answer to one control
 * action, delivered on the main thread.
 */
@SuppressWarnings("rawtypes")
public interface DLNAControlCallback {
    void onSuccess(ActionInvocation invocation);

    /**
     * Carries the values an action returns, e.g. a PositionInfo for getPositionInfo.
     */
    void onReceived(ActionInvocation invocation, Object... extra);

    void onFailure(ActionInvocation invocation, int errorCode, String errorMsg);
}
