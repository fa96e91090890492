package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.bean.DeviceInfo;

/**
 * Stand-in for the DLNA library's DLNADeviceConnectListener: outcome of DLNAPlayer.connect.
 */
public interface DLNADeviceConnectListener {
    /**
     * errorCode is DLNAPlayer.CONNECTED (100000) when the renderer answered.
     */
    void onConnect(DeviceInfo deviceInfo, int errorCode);

    void onDisconnect(DeviceInfo deviceInfo, int errorCode, int curDeviceType);
}
