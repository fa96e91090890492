/*
 * start binds a JDK HttpServer to the loopback address and sends every path under /m/ to handle;
 * port 0 lets the system pick a free port, which baseUrl then reports. handle answers an unknown
 * API or a non-POST request with HTTP 404, and answers a known API that lacks the requested key
 * with HTTP 200 whose JSON body carries code 404.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's config server (plain JDK HTTP server on 127.0.0.1): answers the form
 * POSTs `api/queryConfigByKey` (field key) and `api/getPolicy` (field umengid) from a JSON data
 * file { "<api path>": { "<key>": <answer> } }, re-read on every request.
 */
public class ConfigServer {
    private final HttpServer server;
    private final File dataFile;

    private ConfigServer(HttpServer server, File dataFile) {
        this.server = server;
        this.dataFile = dataFile;
    }

    public static ConfigServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ConfigServer config = new ConfigServer(http, dataFile);
        http.createContext("/m/", config::handle);
        http.start();
        return config;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/m/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/m/".length());
        String field = "api/getPolicy".equals(path) ? "umengid" : "key";
        String key = formValue(read(ex.getRequestBody()), field);
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject answers = data.has(path) ? data.getAsJsonObject(path) : null;
        JsonElement answer = answers != null && key != null ? answers.get(key) : null;
        String body;
        int status = 200;
        if (answers == null || !"POST".equals(ex.getRequestMethod())) {
            status = 404;
            body = "{\"code\":404,\"msg\":\"unknown api " + path + "\"}";
        } else if (answer == null) {
            JsonObject missing = new JsonObject();
            missing.addProperty("code", 404);
            missing.addProperty("msg", "no entry for " + field + " " + key);
            body = missing.toString();
        } else {
            body = answer.toString();
        }
        System.out.println("[config] " + path + " " + field + "=" + key + " -> " + body);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String formValue(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && name.equals(URLDecoder.decode(pair.substring(0, eq), "UTF-8"))) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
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

    /**
     * args: [port] [data file, default stubs/data/config.json]
     */
    public static void main(String[] args) throws IOException {
        ConfigServer config = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/data/config.json"));
        System.out.println("config server: " + config.baseUrl());
    }
}
