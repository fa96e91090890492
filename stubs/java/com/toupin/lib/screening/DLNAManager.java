package com.toupin.lib.screening;

import android.content.Context;
import android.util.Log;

import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.listener.DLNARegistryListener;
import com.toupin.lib.screening.listener.DLNAStateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the DLNA library's DLNAManager: finds the renderers whose description URLs the
 * setting `dlna.renderers` names (comma-separated) and reads their descriptions.
 */
public class DLNAManager {
    private static final String TAG = "DLNAManager";
    private static DLNAManager instance;
    private static boolean debugMode;

    private DLNARegistryListener registryListener;

    public static synchronized DLNAManager getInstance() {
        if (instance == null) {
            instance = new DLNAManager();
        }
        return instance;
    }

    public static void setIsDebugMode(boolean isDebugMode) {
        debugMode = isDebugMode;
    }

    static void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Nothing to start here: the renderers are reached over plain HTTP, so the service is ready at
     * once (reported on the main thread).
     */
    public void init(Context context, DLNAStateCallback callback) {
        UpnpHttp.onMain(callback::onConnected);
    }

    public void registerListener(DLNARegistryListener listener) {
        this.registryListener = listener;
    }

    /**
     * Reads each description off the main thread, then reports the renderers (those with an
     * AVTransport service) on the main thread.
     */
    public void startBrowser() {
        final String setting = System.getProperty("dlna.renderers", "");
        UpnpHttp.EXECUTOR.execute(() -> {
            final List<DeviceInfo> found = new ArrayList<>();
            for (String url : setting.split(",")) {
                url = url.trim();
                if (url.isEmpty()) {
                    continue;
                }
                try {
                    DeviceInfo device = UpnpHttp.readDevice(url);
                    if (device.getAvTransportUrl() != null) {
                        found.add(device);
                    }
                } catch (IOException e) {
                    log("renderer " + url + ": " + e);
                }
            }
            UpnpHttp.onMain(() -> {
                if (registryListener != null) {
                    registryListener.onDeviceChanged(found);
                }
            });
        });
    }
}
