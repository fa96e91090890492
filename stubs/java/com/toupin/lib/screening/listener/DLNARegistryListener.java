package com.toupin.lib.screening.listener;

import com.toupin.lib.screening.bean.DeviceInfo;

import java.util.List;

/**
 * Stand-in for the DLNA library's DLNARegistryListener: gets the renderers found by a browse.
 */
public interface DLNARegistryListener {
    void onDeviceChanged(List<DeviceInfo> deviceInfos);
}
