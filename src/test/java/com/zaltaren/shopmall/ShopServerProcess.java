/*
 * Starts the shop server once per JVM as a separate java process and caches its URL in a system
 * property, so later calls return the cached URL; synchronized keeps concurrent callers from
 * starting two servers.
 */
package com.zaltaren.shopmall;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** Starts the shop server replacement (stubs/server) once per test JVM and points Contast's base-URL setting at it. */
public class ShopServerProcess {

    public static synchronized String baseUrl() throws Exception {
        String url = System.getProperty("shop.baseurl");
        if (url != null) {
            return url;
        }
        int port;
        // Port 0 makes the system pick a free port, which is closed again so the server can bind
        // it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        final Process server = new ProcessBuilder("java", "stubs/server/ShopServer.java", String.valueOf(port))
                .redirectOutput(new File("target/shop-server.log")).redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // The loop waits up to about 30 s (300 tries, 100 ms apart) for the port to accept
        // connections.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                url = "http://127.0.0.1:" + port;
                System.setProperty("shop.baseurl", url);
                return url;
            } catch (Exception e) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("shop server did not start, see target/shop-server.log");
    }
}
