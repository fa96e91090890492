package com.toupin.lib.screening.bean;

/**
 * Stand-in for the DLNA library's DeviceInfo: a renderer read from its device description.
 */
public class DeviceInfo {
    private final String name;
    private final String location;
    private final String avTransportUrl;
    private final String renderingControlUrl;

    public DeviceInfo(String name, String location, String avTransportUrl, String renderingControlUrl) {
        this.name = name;
        this.location = location;
        this.avTransportUrl = avTransportUrl;
        this.renderingControlUrl = renderingControlUrl;
    }

    /**
     * friendlyName of the device description.
     */
    public String getName() {
        return name;
    }

    /**
     * URL of the device description.
     */
    public String getLocation() {
        return location;
    }

    public String getAvTransportUrl() {
        return avTransportUrl;
    }

    public String getRenderingControlUrl() {
        return renderingControlUrl;
    }

    @Override
    public String toString() {
        return name + " (" + location + ")";
    }
}
