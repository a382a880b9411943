/* Stand-in, part of StubServer: written by its own issue. */
package stub;

import com.sun.net.httpserver.HttpServer;

class AdServer {
    static void register(HttpServer server) {
    }
}
