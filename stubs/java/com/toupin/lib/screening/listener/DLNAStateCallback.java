package com.toupin.lib.screening.listener;

/**
 * Stand-in for the DLNA library's DLNAStateCallback: tells when the DLNA service is ready.
 */
public interface DLNAStateCallback {
    void onConnected();

    void onDisconnected();
}
