package com.toupin.lib.screening;

import android.content.Context;

import com.toupin.lib.screening.bean.DeviceInfo;
import com.toupin.lib.screening.bean.MediaInfo;
import com.toupin.lib.screening.listener.DLNAControlCallback;
import com.toupin.lib.screening.listener.DLNADeviceConnectListener;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;

import java.io.IOException;
import java.util.Map;

/**
 * Stand-in for the DLNA library's DLNAPlayer: sends the UPnP AVTransport and RenderingControl
 * actions to the connected renderer off the main thread; every callback comes on the main thread.
 */
@SuppressWarnings("rawtypes")
public class DLNAPlayer {
    public static final int CONNECTED = 100000;
    public static final int CONNECT_FAILED = 100001;
    /**
     * errorCode of onFailure when the renderer could not be reached or nothing is connected.
     */
    public static final int ERROR_NO_ANSWER = -1;

    private DLNADeviceConnectListener connectListener;
    private DeviceInfo device;
    private MediaInfo mediaInfo;

    public DLNAPlayer(Context context) {
    }

    public void setConnectListener(DLNADeviceConnectListener listener) {
        this.connectListener = listener;
    }

    /**
     * Connected when the renderer answers its device description with an AVTransport service.
     */
    public void connect(final DeviceInfo deviceInfo) {
        UpnpHttp.EXECUTOR.execute(() -> {
            boolean ok;
            try {
                ok = UpnpHttp.readDevice(deviceInfo.getLocation()).getAvTransportUrl() != null;
            } catch (IOException e) {
                DLNAManager.log("connect " + deviceInfo + ": " + e);
                ok = false;
            }
            final boolean answered = ok;
            UpnpHttp.onMain(() -> {
                if (answered) {
                    device = deviceInfo;
                } else if (device == deviceInfo) {
                    device = null;
                }
                if (connectListener == null) {
                    return;
                }
                if (answered) {
                    connectListener.onConnect(deviceInfo, CONNECTED);
                } else {
                    connectListener.onDisconnect(deviceInfo, CONNECT_FAILED, 0);
                }
            });
        });
    }

    public void setDataSource(MediaInfo info) {
        this.mediaInfo = info;
    }

    /**
     * SetAVTransportURI with the data source, then Play.
     */
    public void start(final DLNAControlCallback callback) {
        final DeviceInfo d = device;
        final MediaInfo m = mediaInfo;
        if (d == null || m == null) {
            fail(callback, new ActionInvocation("SetAVTransportURI"), d == null ? "no device connected" : "no data source");
            return;
        }
        final String[] args = {"InstanceID", "0", "CurrentURI", m.getUri() == null ? "" : m.getUri(),
                "CurrentURIMetaData", metadata(m)};
        UpnpHttp.EXECUTOR.execute(() -> {
            if (call(d.getAvTransportUrl(), UpnpHttp.AV_TRANSPORT, "SetAVTransportURI", args, callback, false) != null) {
                call(d.getAvTransportUrl(), UpnpHttp.AV_TRANSPORT, "Play", new String[]{"InstanceID", "0", "Speed", "1"},
                        callback, true);
            }
        });
    }

    public void play(DLNAControlCallback callback) {
        send(UpnpHttp.AV_TRANSPORT, "Play", new String[]{"InstanceID", "0", "Speed", "1"}, callback);
    }

    public void pause(DLNAControlCallback callback) {
        send(UpnpHttp.AV_TRANSPORT, "Pause", new String[]{"InstanceID", "0"}, callback);
    }

    public void stop(DLNAControlCallback callback) {
        send(UpnpHttp.AV_TRANSPORT, "Stop", new String[]{"InstanceID", "0"}, callback);
    }

    public void mute(boolean isMute, DLNAControlCallback callback) {
        send(UpnpHttp.RENDERING_CONTROL, "SetMute",
                new String[]{"InstanceID", "0", "Channel", "Master", "DesiredMute", isMute ? "1" : "0"}, callback);
    }

    /**
     * onReceived(invocation, PositionInfo), then onSuccess.
     */
    public void getPositionInfo(final DLNAControlCallback callback) {
        final DeviceInfo d = device;
        final ActionInvocation invocation = new ActionInvocation("GetPositionInfo");
        if (d == null) {
            fail(callback, invocation, "no device connected");
            return;
        }
        UpnpHttp.EXECUTOR.execute(() -> {
            Map<String, String> out = call(d.getAvTransportUrl(), UpnpHttp.AV_TRANSPORT, "GetPositionInfo",
                    new String[]{"InstanceID", "0"}, callback, false);
            if (out == null) {
                return;
            }
            long track = 0;
            try {
                track = Long.parseLong(out.get("Track"));
            } catch (NumberFormatException e) {
                // 没有曲目号
            }
            final PositionInfo info = new PositionInfo(track, out.get("TrackDuration"), out.get("TrackURI"),
                    out.get("RelTime"), out.get("AbsTime"));
            UpnpHttp.onMain(() -> {
                callback.onReceived(invocation, info);
                callback.onSuccess(invocation);
            });
        });
    }

    private void send(final String serviceType, final String action, final String[] args,
                      final DLNAControlCallback callback) {
        final DeviceInfo d = device;
        if (d == null) {
            fail(callback, new ActionInvocation(action), "no device connected");
            return;
        }
        final String url = UpnpHttp.AV_TRANSPORT.equals(serviceType) ? d.getAvTransportUrl() : d.getRenderingControlUrl();
        UpnpHttp.EXECUTOR.execute(() -> call(url, serviceType, action, args, callback, true));
    }

    /**
     * 在后台线程发送动作；失败时回调 onFailure 并返回 null，成功且 report 为真时回调 onSuccess
     */
    private Map<String, String> call(String url, String serviceType, String action, String[] args,
                                     final DLNAControlCallback callback, boolean report) {
        final ActionInvocation invocation = new ActionInvocation(action);
        try {
            Map<String, String> out = UpnpHttp.soap(url, serviceType, action, args);
            if (report) {
                UpnpHttp.onMain(() -> callback.onSuccess(invocation));
            }
            return out;
        } catch (IOException e) {
            DLNAManager.log(action + ": " + e);
            final int code = e instanceof UpnpHttp.SoapFault ? ((UpnpHttp.SoapFault) e).code : ERROR_NO_ANSWER;
            final String msg = String.valueOf(e.getMessage());
            UpnpHttp.onMain(() -> callback.onFailure(invocation, code, msg));
            return null;
        }
    }

    private static void fail(final DLNAControlCallback callback, final ActionInvocation invocation, final String msg) {
        UpnpHttp.onMain(() -> callback.onFailure(invocation, ERROR_NO_ANSWER, msg));
    }

    /**
     * DIDL-Lite description of the media for CurrentURIMetaData.
     */
    private static String metadata(MediaInfo m) {
        String upnpClass = m.getMediaType() == MediaInfo.TYPE_IMAGE ? "object.item.imageItem"
                : m.getMediaType() == MediaInfo.TYPE_AUDIO ? "object.item.audioItem" : "object.item.videoItem";
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + xml(m.getMediaId()) + "\" parentID=\"0\" restricted=\"1\">"
                + "<dc:title>" + xml(m.getMediaName()) + "</dc:title>"
                + "<upnp:class>" + upnpClass + "</upnp:class>"
                + "<res protocolInfo=\"http-get:*:*:*\">" + xml(m.getUri()) + "</res>"
                + "</item></DIDL-Lite>";
    }

    private static String xml(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
