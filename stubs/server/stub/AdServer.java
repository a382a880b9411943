/*
 * Stand-in for the ad server of the in-app ad SDK (com.evnotor.ubk.sdk), an outside service, on
 * server.example:29901. Plain: the config and the recommend list come from ads.json beside this
 * file; each device registration gets a new id; reported events are kept in memory and can be
 * counted; it serves the H5 recommend page, the ad image, the close icon and a small APK (a zip
 * made on the fly). Response data goes out as plain JSON text, which the SDK accepts.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AdServer {
    private static final AtomicLong sNextDevid = new AtomicLong(100001);
    private static final List<JSONObject> sEvents = new ArrayList<>();
    private static int sConfigRequests;
    private static int sRecommendRequests;

    static void register(HttpServer server) {
        server.createContext("/ubk/get_config", api(ex -> {
            synchronized (AdServer.class) {
                sConfigRequests++;
            }
            return seed().getJSONObject("config");
        }));
        server.createContext("/ubk/register_dev", api(ex -> {
            long devid = sNextDevid.getAndIncrement();
            System.out.println("[ad server] registered device " + devid);
            return new JSONObject().put("devid", devid);
        }));
        server.createContext("/ubk/app_recommend", api(ex -> {
            synchronized (AdServer.class) {
                sRecommendRequests++;
            }
            return seed().getJSONObject("recommend").put("timestamp", System.currentTimeMillis());
        }));
        server.createContext("/ubk/report_event", api(ex -> {
            JSONObject req = new JSONObject(read(ex.getRequestBody()));
            JSONArray events = new JSONArray(req.getString("data"));
            synchronized (AdServer.class) {
                for (int i = 0; i < events.length(); i++) {
                    sEvents.add(events.getJSONObject(i).put("devid", req.getLong("devid")));
                }
            }
            return new JSONObject();
        }));
        server.createContext("/ubk/recommend/tujian.html", file("text/html; charset=utf-8",
                ex -> page().getBytes(StandardCharsets.UTF_8)));
        // Every image is a plain 120 by 120 square, dark grey when the path contains close and
        // orange otherwise, whatever file the path names, where a real ad server returns the named
        // picture.
        server.createContext("/ubk/images/", file("image/png",
                ex -> png(ex.getRequestURI().getPath().contains("close") ? Color.DARK_GRAY : Color.ORANGE)));
        server.createContext("/ubk/apk/", file("application/vnd.android.package-archive", ex -> apk()));
    }

    /** Events reported with this sub type (0 request, 1 present, 2 click, 3 download, 4 downloaded, 5 installed). */
    public static synchronized List<JSONObject> events(int subType) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject e : sEvents) {
            if (e.optInt("sub_type", -1) == subType) {
                out.add(e);
            }
        }
        return out;
    }

    public static synchronized int configRequests() {
        return sConfigRequests;
    }

    public static synchronized int recommendRequests() {
        return sRecommendRequests;
    }

    /** The last device id handed out. */
    public static long lastDevid() {
        return sNextDevid.get() - 1;
    }

    interface Api {
        JSONObject data(HttpExchange ex) throws Exception;
    }

    interface Body {
        byte[] bytes(HttpExchange ex) throws Exception;
    }

    private static HttpHandler file(String type, Body body) {
        return ex -> {
            try {
                send(ex, 200, type, body.bytes(ex));
            } catch (Exception e) {
                send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    /** The SDK's envelope: {"retcode":0,"data":"<json text>"}. */
    private static HttpHandler api(Api api) {
        return ex -> {
            String resp;
            try {
                resp = new JSONObject().put("retcode", 0).put("data", api.data(ex).toString()).toString();
            } catch (Exception e) {
                resp = "{\"retcode\":-6002,\"data\":\"\",\"errmsg\":" + JSONObject.quote(e.toString()) + "}";
            }
            send(ex, 200, "application/json; charset=utf-8", resp.getBytes(StandardCharsets.UTF_8));
        };
    }

    private static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/stub/ads.json")),
                StandardCharsets.UTF_8));
    }

    /** A list of the type-4 ads; each entry talks to the app through window.UBKJSObj. */
    private static String page() throws Exception {
        JSONObject app = seed().getJSONObject("recommend").getJSONArray("applist").getJSONObject(0);
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>\n"
                + "function down(adid, appid, title, url, pkg) {\n"
                + "  if (UBKJSObj.isInstallPackage(pkg)) { UBKJSObj.openApp(pkg); }\n"
                + "  else { UBKJSObj.callToDownload(adid, appid, title, url, url, pkg); }\n"
                + "}\n</script></head><body>\n");
        JSONArray ads = app.getJSONArray("adlist");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.getInt("ad_type") != 4) {
                continue;
            }
            String call = ad.getInt("ad_id") + ", " + app.getInt("appid");
            sb.append("<div><img src=\"").append(ad.getString("ad_url")).append("\"><p>")
                    .append(ad.getString("ad_title")).append("</p><button onclick=\"down(").append(call)
                    .append(", '").append(ad.getString("ad_title")).append("', '").append(ad.getString("ad_down_url"))
                    .append("', '").append(app.getString("pkg_name")).append("')\">Download</button></div>\n")
                    .append("<script>UBKJSObj.callToPresent(").append(call).append(");</script>\n");
        }
        return sb.append("<button onclick=\"UBKJSObj.close()\">Close</button></body></html>").toString();
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Unlike an APK from a real ad server, this archive holds only a plain-text manifest with no
     * compiled code and no signature, so Android cannot install it.
     */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.dailynotes\"/>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
