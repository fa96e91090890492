package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in DLNA media renderer for the DLNA library stand-in (plain JDK HTTP server on 127.0.0.1):
 * a device description with a friendly name, AVTransport SetAVTransportURI / Play / Pause / Stop /
 * GetPositionInfo and RenderingControl SetMute over SOAP. Keeps and prints its state.
 */
public class RendererServer {
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private static final String RC = "urn:schemas-upnp-org:service:RenderingControl:1";
    private static final Pattern ARG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");

    private final HttpServer server;
    private final String friendlyName;
    private String uri;
    private String transportState = "NO_MEDIA_PRESENT";
    private boolean mute;
    /** 已播放的毫秒数（不含当前这段）与当前这段的开始时间 */
    private long playedMs;
    private long playingSince;

    private RendererServer(HttpServer server, String friendlyName) {
        this.server = server;
        this.friendlyName = friendlyName;
    }

    /**
     * Only HTTP is served here; a UPnP renderer also announces itself and answers searches over
     * SSDP, which this one does not, so a control point must be given descriptionUrl().
     */
    public static RendererServer start(int port, String friendlyName) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        RendererServer renderer = new RendererServer(http, friendlyName);
        http.createContext("/description.xml", renderer::description);
        http.createContext("/AVTransport/control", ex -> renderer.control(ex, AVT));
        http.createContext("/RenderingControl/control", ex -> renderer.control(ex, RC));
        http.start();
        return renderer;
    }

    public String descriptionUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/description.xml";
    }

    public synchronized String getUri() {
        return uri;
    }

    public synchronized String getTransportState() {
        return transportState;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    public void stop() {
        server.stop(0);
    }

    private void description(HttpExchange ex) throws IOException {
        String udn = UUID.nameUUIDFromBytes((friendlyName + descriptionUrl()).getBytes(StandardCharsets.UTF_8)).toString();
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor></specVersion>"
                + "<device><deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>"
                + "<friendlyName>" + escape(friendlyName) + "</friendlyName>"
                + "<manufacturer>stubserver</manufacturer><modelName>RendererServer</modelName>"
                + "<UDN>uuid:" + udn + "</UDN><serviceList>"
                + service(AVT, "AVTransport") + service(RC, "RenderingControl")
                + "</serviceList></device></root>";
        reply(ex, 200, xml);
    }

    /**
     * UPnP device descriptions also give each service an SCPDURL and an eventSubURL; this one
     * lists only controlURL, and no service description or event subscription is served.
     */
    private static String service(String type, String id) {
        return "<service><serviceType>" + type + "</serviceType><serviceId>urn:upnp-org:serviceId:" + id
                + "</serviceId><controlURL>/" + id + "/control</controlURL></service>";
    }

    private void control(HttpExchange ex, String serviceType) throws IOException {
        String soapAction = String.valueOf(ex.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        String action = soapAction.substring(soapAction.indexOf('#') + 1);
        // InstanceID and the other arguments not named below are ignored, so every request drives
        // one transport, whereas an AVTransport answers error 718 for an unknown InstanceID.
        Map<String, String> args = new LinkedHashMap<>();
        Matcher m = ARG.matcher(read(ex.getRequestBody()));
        while (m.find()) {
            args.put(m.group(1), unescape(m.group(2)));
        }
        String out;
        int fault = 0;
        synchronized (this) {
            out = "";
            if (AVT.equals(serviceType) && "SetAVTransportURI".equals(action)) {
                String newUri = args.get("CurrentURI");
                if (newUri == null || newUri.isEmpty()) {
                    fault = 402;
                } else {
                    uri = newUri;
                    transportState = "STOPPED";
                    playedMs = 0;
                }
            } else if (AVT.equals(serviceType) && "Play".equals(action)) {
                if (uri == null) {
                    fault = 701;
                } else if (!"PLAYING".equals(transportState)) {
                    transportState = "PLAYING";
                    playingSince = System.currentTimeMillis();
                }
            } else if (AVT.equals(serviceType) && "Pause".equals(action)) {
                if (!"PLAYING".equals(transportState)) {
                    fault = 701;
                } else {
                    playedMs = position();
                    transportState = "PAUSED_PLAYBACK";
                }
            } else if (AVT.equals(serviceType) && "Stop".equals(action)) {
                if (uri == null) {
                    fault = 701;
                } else {
                    transportState = "STOPPED";
                    playedMs = 0;
                }
            } else if (AVT.equals(serviceType) && "GetPositionInfo".equals(action)) {
                String time = clock(position());
                // TrackDuration is always 00:00:00 and TrackMetaData empty, while a UPnP renderer
                // reports the loaded track's length and metadata; RelTime counts wall-clock time
                // from Play with no end, so playback never stops on its own as it would at a
                // track's end.
                out = "<Track>" + (uri == null ? 0 : 1) + "</Track><TrackDuration>00:00:00</TrackDuration>"
                        + "<TrackMetaData></TrackMetaData><TrackURI>" + escape(uri == null ? "" : uri) + "</TrackURI>"
                        + "<RelTime>" + time + "</RelTime><AbsTime>" + time + "</AbsTime>"
                        + "<RelCount>2147483647</RelCount><AbsCount>2147483647</AbsCount>";
            } else if (RC.equals(serviceType) && "SetMute".equals(action)) {
                String desired = args.get("DesiredMute");
                if (!"1".equals(desired) && !"0".equals(desired) && !"true".equalsIgnoreCase(desired)
                        && !"false".equalsIgnoreCase(desired)) {
                    fault = 402;
                } else {
                    mute = "1".equals(desired) || "true".equalsIgnoreCase(desired);
                }
            } else {
                fault = 401;
            }
            System.out.println("[renderer " + friendlyName + "] " + action + " " + args
                    + (fault != 0 ? " -> error " + fault : "")
                    + " | state=" + transportState + " uri=" + uri + " mute=" + mute);
        }
        String body;
        if (fault != 0) {
            body = envelope("<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>"
                    + "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>" + fault + "</errorCode>"
                    + "<errorDescription>" + faultText(fault) + "</errorDescription></UPnPError></detail></s:Fault>");
        } else {
            body = envelope("<u:" + action + "Response xmlns:u=\"" + serviceType + "\">" + out + "</u:" + action + "Response>");
        }
        reply(ex, fault != 0 ? 500 : 200, body);
    }

    /** 当前播放位置（毫秒），调用方持有锁 */
    private long position() {
        return "PLAYING".equals(transportState) ? playedMs + System.currentTimeMillis() - playingSince : playedMs;
    }

    private static String faultText(int code) {
        switch (code) {
            case 401:
                return "Invalid Action";
            case 402:
                return "Invalid Args";
            default:
                return "Transition not available";
        }
    }

    private static String clock(long ms) {
        long s = ms / 1000;
        return String.format("%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>" + content + "</s:Body></s:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * args: [port] [friendlyName]
     */
    public static void main(String[] args) throws IOException {
        RendererServer renderer = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : "Stand-in Renderer");
        System.out.println("renderer description: " + renderer.descriptionUrl());
    }
}
