/*
 * Stand-in for the app's servers, which cannot be had here: the game API (games.vendor.example), the shop API
 * (cmall.vendor.example), the report collector (log.vendor.example), the update service (conf.vendor.example) and
 * the room chat (socket.server.example). Answers come from stubs/standin/data.json and from earlier requests.
 * Tests reach its state through the public static methods, across Robolectric's sandbox: JDK types only there.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    static final Object LOCK = new Object();
    static final String PASSWORD = "saisai";
    static JSONObject data;
    private static final List<String> REPORTS = new ArrayList<>();
    private static final Map<String, Object[]> BROKEN = new HashMap<>();
    private static boolean started;
    private static int failReports;

    private StandIn() {
    }

    /** Starts every server once per JVM; waits while another JVM still holds the ports. */
    public static synchronized void startAll() {
        if (started) return;
        try {
            reset();
            SSLContext ssl = sslContext();
            ssl.createSSLEngine(); // sets up the JDK's TLS before Robolectric adds its Conscrypt provider
            final HttpsServer https = HttpsServer.create();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            // each server listens where the hosts file (jdk.net.hosts.file) puts its names
            bind(https, "games.vendor.example", 443);
            HttpServer http = HttpServer.create();
            bind(http, "log.vendor.example", 80);
            RoomChat.start(InetAddress.getByName("socket.server.example").getHostAddress(), 443);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers did not start", e);
        }
    }

    /** Forgets every user, room, order and report, and reloads the data file. */
    public static void reset() throws IOException {
        synchronized (LOCK) {
            data = JSON.parseObject(new String(Files.readAllBytes(new File(dir(), "standin/data.json").toPath()),
                    StandardCharsets.UTF_8));
            REPORTS.clear();
            BROKEN.clear();
            failReports = 0;
            Game.reset();
            Shop.reset();
        }
    }

    /** The collector answers the next count reports with 503 and keeps none of them. */
    public static void failReports(int count) {
        synchronized (LOCK) {
            failReports = count;
        }
    }

    /** The next request to a path (such as "/user/login") gets this status and body instead of its answer. */
    public static void breakNext(String path, int status, String body) {
        synchronized (LOCK) {
            BROKEN.put(path, new Object[]{status, body});
        }
    }

    /** The update service's entry for an app name (code, desc, url, mode), to read or change; reset() restores it. */
    public static Map<String, Object> update(String appName) {
        synchronized (LOCK) {
            return data.getJSONObject("update").getJSONObject(appName);
        }
    }

    /** The report bodies the collector has received, oldest first. */
    public static List<String> reports() {
        synchronized (LOCK) {
            return new ArrayList<>(REPORTS);
        }
    }

    /** Pays an unpaid order (status 101 to 201), as WeChat pay would; false if it was not unpaid. */
    public static boolean payOrder(int orderId) {
        synchronized (LOCK) {
            return Shop.pay(orderId);
        }
    }

    /** Ships a paid order (status 201 to 301) with an express company code and number. */
    public static boolean shipOrder(int orderId, String expCode, String expNo) {
        synchronized (LOCK) {
            return Shop.ship(orderId, expCode, expNo);
        }
    }

    /** Adds to a user's (yid or user id) coin, diamond or access_ticket balance, as a prize would. */
    public static boolean grant(String id, String type, double amount) {
        synchronized (LOCK) {
            Game.User u = Game.find(id);
            if (u != null) Game.add(u, type, amount, "奖励");
            return u != null;
        }
    }

    /** A game's score report for a player (user id) in a room: keeps the best score and tells the room chat. */
    public static boolean postScore(String roomId, String userId, int score) {
        synchronized (LOCK) {
            return Game.postScore(roomId, userId, score);
        }
    }

    /** Ends a room now, as its time running out would. */
    public static boolean finishRoom(String roomId) {
        synchronized (LOCK) {
            return Game.finishRoom(roomId);
        }
    }

    /** Lets a user's friend-help round run out now, as its time passing would. */
    public static boolean expireHelp(String userId) {
        synchronized (LOCK) {
            return Game.expireHelp(userId);
        }
    }

    /** A user's state as the game API's user/info gives it (by yid or user id), or null. */
    public static Map<String, Object> user(String id) {
        synchronized (LOCK) {
            Game.User u = Game.find(id);
            return u == null ? null : u.info();
        }
    }

    /** stubs/, found from the trust store the JVM is given (the project dir's stubs/ otherwise). */
    static File dir() {
        String store = System.getProperty("javax.net.ssl.trustStore");
        return store != null ? new File(store).getAbsoluteFile().getParentFile() : new File("stubs");
    }

    static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "server.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    private static void bind(HttpServer server, String ip, int port) throws Exception {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(ip), port);
        for (int tries = 0; ; tries++) {
            try {
                server.bind(address, 0);
                break;
            } catch (BindException e) {
                if (tries == 0) System.err.println("stand-in: " + ip + ":" + port + " is busy, waiting for it");
                if (tries > 3000) throw e;
                Thread.sleep(200);
            }
        }
        server.createContext("/", StandIn::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void serve(HttpExchange ex) throws IOException {
        byte[] out = null;
        int status = 200;
        String type = "application/json;charset=utf-8";
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String body = body(ex);
            Object answer = null;
            synchronized (LOCK) {
                Object[] broken = BROKEN.remove(path);
                if (broken != null) {
                    status = (Integer) broken[0];
                    answer = broken[1];
                    type = "text/plain";
                } else if (host.equals("log.vendor.example") && path.equals("/saisai_app_report.gif") && failReports > 0) {
                    failReports--;
                    status = 503;
                    answer = "";
                } else if (host.equals("log.vendor.example") && path.equals("/saisai_app_report.gif")) {
                    REPORTS.add(body);
                    answer = "";
                    type = "image/gif";
                } else if (host.equals("conf.vendor.example") && path.startsWith("/download/")
                        && new File(dir(), "standin" + path).isFile()) {
                    out = Files.readAllBytes(new File(dir(), "standin" + path).toPath());
                    type = "application/octet-stream";
                } else if (host.equals("conf.vendor.example") && path.equals("/appversion/app_update")
                        && ex instanceof HttpsExchange) {
                    JSONObject entry = data.getJSONObject("update").getJSONObject(String.valueOf(query.get("app_name")));
                    answer = entry != null ? entry : new JSONObject().fluentPut("code", 0).fluentPut("desc", "");
                } else if (host.equals("games.vendor.example")) {
                    answer = Game.handle(path.substring(1), json(body));
                } else if (host.equals("cmall.vendor.example") && path.startsWith("/wx/")) {
                    answer = Shop.handle(path.substring(4), query, ex.getRequestHeaders().getFirst("X-Litemall-Token"),
                            json(body));
                }
            }
            if (out == null && answer == null) {
                status = 404;
                answer = "not found";
                type = "text/plain";
            }
            if (out == null) out = (answer instanceof String ? (String) answer : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            type = "text/plain";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        byte[] raw = readAll(ex.getRequestBody());
        if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        return new String(raw, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    private static JSONObject json(String body) {
        try {
            JSONObject o = JSON.parseObject(body);
            return o != null ? o : new JSONObject();
        } catch (RuntimeException e) {
            return new JSONObject();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }
}
