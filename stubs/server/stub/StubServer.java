/*
 * Stand-in for the servers the app talks to, which can't be had here: one in-memory program on the
 * JDK's HttpServer. Port 80 (stubs/hosts maps app.server.example and leancloud.server.example to
 * this machine) serves the app backend (Backend: /api/..., /oss/...) and LeanCloud (LeanCloud);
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
        HttpServer app = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        Backend.register(app);
        LeanCloud.register(app);
        app.setExecutor(Executors.newCachedThreadPool());
        app.start();
        HttpServer ad = HttpServer.create(new InetSocketAddress("127.0.0.1", 29901), 0);
        AdServer.register(ad);
        ad.setExecutor(Executors.newCachedThreadPool());
        ad.start();
        sStarted = true;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers up on 127.0.0.1:80 and :29901");
    }
}
