/*
 * Stand-in for the servers the app talks to, which can't be had here: one in-memory program on the
 * JDK's HttpServer, bound where stubs/hosts puts the names. Port 80 (app.server.example and
 * leancloud.server.example) serves the app backend (Backend: /api/..., /oss/...) and LeanCloud (LeanCloud);
 * port 29901 (server.example) the ad server (AdServer).
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public class StubServer {
    private static boolean sStarted;

    /** Starts the servers once per JVM. */
    public static synchronized void start() throws IOException {
        if (sStarted) {
            return;
        }
        HttpServer app = HttpServer.create(new InetSocketAddress("app.server.example", 80), 0);
        Backend.register(app);
        LeanCloud.register(app);
        app.setExecutor(Executors.newCachedThreadPool());
        app.start();
        HttpServer ad = HttpServer.create(new InetSocketAddress("server.example", 29901), 0);
        AdServer.register(ad);
        ad.setExecutor(Executors.newCachedThreadPool());
        ad.start();
        sStarted = true;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers up on app.server.example:80 and server.example:29901");
    }
}
