/*
 * Stand-in for the servers the app talks to, which can't be had here: one in-memory program on the
 * JDK's HttpServer, bound where stubs/hosts puts the names. HTTPS port 443 (app.server.example, with the
 * key the build makes in the trust store that the tests' JVM is given) serves the app backend (Backend:
 * /api/..., /oss/...); port 80 (leancloud.server.example) LeanCloud (LeanCloud); port 29901
 * (server.example) the ad server (AdServer).
 */
package stub;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    private static boolean sStarted;

    /** Starts the servers once per JVM. */
    public static synchronized void start() throws IOException {
        if (sStarted) {
            return;
        }
        HttpsServer app = HttpsServer.create(new InetSocketAddress("app.server.example", 443), 0);
        app.setHttpsConfigurator(new HttpsConfigurator(tls()));
        Backend.register(app);
        app.setExecutor(Executors.newCachedThreadPool());
        app.start();
        HttpServer leanCloud = HttpServer.create(new InetSocketAddress("leancloud.server.example", 80), 0);
        LeanCloud.register(leanCloud);
        leanCloud.setExecutor(Executors.newCachedThreadPool());
        leanCloud.start();
        HttpServer ad = HttpServer.create(new InetSocketAddress("server.example", 29901), 0);
        AdServer.register(ad);
        ad.setExecutor(Executors.newCachedThreadPool());
        ad.start();
        sStarted = true;
    }

    /** TLS with the key in the trust store (javax.net.ssl.trustStore), which the build makes. */
    private static SSLContext tls() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in servers up on app.server.example:443, leancloud.server.example:80 and server.example:29901");
    }
}
