/*
 * Starts both servers once per JVM on ports the system picks and publishes their addresses as
 * system properties; the synchronized null check turns later calls from other test classes into
 * no-ops, and config doubles as the started flag.
 */
package minimal.projection.reight;

import java.io.File;
import java.io.IOException;

import stubserver.ConfigServer;
import stubserver.RendererServer;

/**
 * Starts the stand-in config server and renderer on this machine and points the app's settings
 * (api.baseUrl, dlna.renderers) at them; App.onCreate reads them.
 */
public final class Servers {
    public static ConfigServer config;
    public static RendererServer renderer;

    public static synchronized void start() throws IOException {
        if (config == null) {
            config = ConfigServer.start(0, new File("stubs/data/config.json"));
            renderer = RendererServer.start(0, "客厅电视");
            System.setProperty("api.baseUrl", config.baseUrl());
            System.setProperty("dlna.renderers", renderer.descriptionUrl());
        }
    }
}
