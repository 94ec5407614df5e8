package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the camera unit and for the app's update server, neither of which can be had on this machine.
 * The app really talks to it, on all interfaces:
 * <ul>
 * <li>HTTP 8080: POST /cgi-bin/action.cgi with form fields Type and Data (answered by {@link DeviceState});
 * GET /&lt;page&gt;.html (the unit's web pages, a plain page naming itself and the la parameter);
 * GET /img/&lt;name&gt; (a small generated PNG).</li>
 * <li>RTSP 554: OPTIONS and DESCRIBE for chn1..chn8 followed by s or m ({@link RtspServer}); no media.</li>
 * <li>HTTP 9336: GET or POST /resources/VersionList?type=selectId&amp;ids=&lt;package&gt;, the update check.</li>
 * <li>JT/T 808 8640: the second app's login and text commands ({@link Jtt808Server}).</li>
 * </ul>
 * Run: main([version]); the update version also comes from -Dstandin.version (default 1.1).
 * Tests: {@link #start()}, {@link #stop()}, and {@link #state()} and {@link #jtt808()} to read what the app sent and set
 * what the unit reports.
 */
public final class DeviceStandIn {

    public static final int HTTP_PORT = 8080;
    public static final int RTSP_PORT = 554;
    public static final int UPDATE_PORT = 9336;

    private static final Pattern PAGE = Pattern.compile("^/([A-Za-z0-9_]+)\\.html$");
    private static final DeviceState STATE = new DeviceState();
    private static final Jtt808Server JTT808 = new Jtt808Server(STATE);
    private static HttpServer http;
    private static HttpServer update;
    private static RtspServer rtsp;

    private DeviceStandIn() {
    }

    public static void main(String[] args) throws InterruptedException {
        if (args.length > 0) {
            STATE.updateVersion = args[0];
        }
        start();
        System.out.println("Device stand-in HTTP  http://127.0.0.1:" + HTTP_PORT + "/cgi-bin/action.cgi (also /<page>.html, /img/<name>)");
        System.out.println("Device stand-in RTSP  rtsp://127.0.0.1:" + RTSP_PORT + "/chn1s .. /chn8m (OPTIONS, DESCRIBE)");
        System.out.println("Device stand-in JT/T 808 127.0.0.1:" + Jtt808Server.PORT);
        System.out.println("Update stand-in HTTP  http://127.0.0.1:" + UPDATE_PORT + "/resources/VersionList (version " + STATE.updateVersion + ")");
        Thread.currentThread().join();
    }

    /** Starts the three servers once per JVM (later calls do nothing); their threads are daemons. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            http = server(HTTP_PORT, new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    device(ex);
                }
            });
            update = server(UPDATE_PORT, new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    update(ex);
                }
            });
            rtsp = new RtspServer(RTSP_PORT, STATE);
            JTT808.listen(Jtt808Server.PORT);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    /** Stops the servers; the state is kept. */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (update != null) {
            update.stop(0);
        }
        if (rtsp != null) {
            rtsp.close();
        }
        JTT808.close();
        http = null;
        update = null;
        rtsp = null;
    }

    /** The unit's state: what the app sent and set, and what the unit reports. */
    public static DeviceState state() {
        return STATE;
    }

    /** The unit's JT/T 808 side: what the second app sent, the AI modules it reports, and closeLinks(). */
    public static Jtt808Server jtt808() {
        return JTT808;
    }

    private static HttpServer server(int port, HttpHandler handler) throws IOException {
        final HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", handler);
        // The dispatcher thread (which also runs the handlers) takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return server;
    }

    private static void device(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher page = PAGE.matcher(path);
        if (method.equals("POST") && path.equals("/cgi-bin/action.cgi")) {
            action(ex);
        } else if (method.equals("GET") && path.startsWith("/img/") && path.length() > 5) {
            send(ex, 200, "image/png", png(path.substring(5)));
        } else if (method.equals("GET") && page.matches() && STATE.hasPage(page.group(1))) {
            String la = escape(form(ex.getRequestURI().getRawQuery()).getOrDefault("la", ""));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page.group(1) + "</title></head>"
                    + "<body><h1>" + page.group(1) + "</h1><p>la=" + la + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One device message. A bad request gets HTTP 400 with {"error":"..."}, which the app's client reports as a failure. */
    private static void action(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            Map<String, String> form = form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String type = form.get("Type");
            if (type == null) {
                throw new IllegalArgumentException("Type missing");
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            reply = STATE.answer(type.trim(), form.get("Data"), host == null ? "127.0.0.1:" + HTTP_PORT : host);
        } catch (NumberFormatException e) {
            code = 400;
            reply = error("Data does not fit this Type");
        } catch (IllegalArgumentException e) {
            code = 400;
            reply = error(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = error("Data does not fit this Type");
        }
        send(ex, code, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    private static void update(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String ids = query.get("ids");
        JsonObject reply = new JsonObject();
        int code = 200;
        if (ex.getRequestURI().getPath().equals("/resources/VersionList") && "selectId".equals(query.get("type"))
                && ids != null && !ids.isEmpty()) {
            String version = STATE.updateVersion;
            JsonObject data = new JsonObject();
            data.addProperty("number", version);
            data.addProperty("wxName", "<p>Version " + escape(version) + " of " + escape(ids) + " is available.</p>");
            data.addProperty("wxID", ids + "-" + version + ".apk");
            reply.addProperty("code", 200);
            reply.add("data", data);
        } else {
            code = 404;
            reply.addProperty("code", 404);
            reply.addProperty("message", "use /resources/VersionList?type=selectId&ids=<package>");
        }
        send(ex, code, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }

    /** Decodes "a=1&b=2" (a form body or a query); null gives an empty map. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
        }
        return fields;
    }

    /** URL-decodes text; a broken %-escape leaves it as it is. */
    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 32x32 PNG whose colour comes from the name, framed in white. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                boolean frame = x < 2 || y < 2 || x > 29 || y > 29;
                image.setRGB(x, y, frame ? 0xFFFFFF : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
