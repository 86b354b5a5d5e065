package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.yuedong.sdkpubliclib.api.COMMON_URL;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the publisher SDK's server (login, guide QR, activity reports, order creation),
 * which this build cannot reach. Runs on loopback at COMMON_URL.BASE with the JDK's HttpServer
 * and keeps guest accounts in memory. Every answered request adds one line to {@link #log}.
 */
public class SdkServer {
    public static final List<String> log = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static final Map<String, String[]> byToken = new HashMap<>();  // token -> {userId, token}
    private static final Map<String, String[]> byDevice = new HashMap<>(); // deviceId -> account
    private static int nextUser = 10001;
    private static int nextTrade = 1;

    public static synchronized void start() {
        if (server != null) return;
        try {
            URI base = URI.create(COMMON_URL.BASE);
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/api/login", wrap(SdkServer::login));
        server.createContext("/activity/send", wrap(SdkServer::activity));
        server.createContext("/api/guide/qr", wrap(SdkServer::guideQr));
        server.createContext("/qr.png", wrap(SdkServer::qrPng));
        server.createContext("/api/order/", wrap(SdkServer::order));
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        server = null;
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static HttpHandler wrap(Handler h) {
        return ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    private static void note(String line) {
        log.add(line);
        System.out.println("SERVER> " + line);
    }

    private static void login(HttpExchange ex) throws Exception {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = bearer(ex);
        String[] acc;
        boolean isNew = false;
        synchronized (SdkServer.class) {
            if (token != null) {
                acc = byToken.get(token);
                if (acc == null) {
                    note("API_LOGIN token refused");
                    fail(ex, "message", "token invalid or expired");
                    return;
                }
                note("API_LOGIN token -> userId=" + acc[0]);
            } else {
                String deviceId = body.isEmpty() ? "" : new JSONObject(body).optString("deviceId");
                acc = byDevice.get(deviceId);
                if (acc == null) {
                    acc = new String[]{String.valueOf(nextUser++), UUID.randomUUID().toString()};
                    byDevice.put(deviceId, acc);
                    byToken.put(acc[1], acc);
                    isNew = true;
                }
                note("API_LOGIN device deviceId=" + deviceId + " -> userId=" + acc[0]
                        + (isNew ? " new" : " existing"));
            }
        }
        JSONObject c = new JSONObject();
        c.put("token", acc[1]);
        c.put("userId", acc[0]);
        c.put("userName", "guest" + acc[0]);
        c.put("isNew", isNew);
        c.put("authorizeCode", UUID.randomUUID().toString().replace("-", ""));
        c.put("is_bind_ID_card", "0");
        c.put("is_adult", "0");
        c.put("auth_realname", "");
        c.put("auth_idcard", "");
        c.put("auth_pi", "");
        ok(ex, c.toString());
    }

    private static void activity(HttpExchange ex) throws Exception {
        Map<String, String> f = form(ex);
        String type = f.get("type");
        if (type == null || type.isEmpty()) {
            note("ACTIVITY_SEND refused");
            fail(ex, "message", "no type");
            return;
        }
        note("ACTIVITY_SEND type=" + type + " user_id=" + f.getOrDefault("user_id", ""));
        ok(ex, "ok");
    }

    private static void guideQr(HttpExchange ex) throws Exception {
        ex.getRequestBody().readAllBytes();
        String token = bearer(ex);
        boolean known;
        synchronized (SdkServer.class) {
            known = token != null && byToken.containsKey(token);
        }
        if (!known) {
            note("API_GUIDE_QR refused");
            fail(ex, "message", "not logged in");
            return;
        }
        String url = COMMON_URL.BASE + "/qr.png";
        note("API_GUIDE_QR -> qrCode=" + url);
        ok(ex, new JSONObject().put("qrCode", url).toString());
    }

    private static void qrPng(HttpExchange ex) throws Exception {
        byte[] png;
        try (InputStream in = SdkServer.class.getResourceAsStream("/standin/qr.png")) {
            png = in.readAllBytes();
        }
        note("QR_PNG bytes=" + png.length);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        ex.getResponseBody().write(png);
        ex.close();
    }

    private static void order(HttpExchange ex) throws Exception {
        String type = ex.getRequestURI().getPath().substring("/api/order/".length());
        Map<String, String> f = form(ex);
        Object fee = null;
        try {
            String od = URLDecoder.decode(f.getOrDefault("order_data", ""), StandardCharsets.UTF_8);
            fee = new JSONObject(od).opt("fee");
        } catch (Exception ignored) {
        }
        if (fee == null) {
            note("ORDER refused");
            fail(ex, "msg", "no fee");
            return;
        }
        String tradeNo;
        synchronized (SdkServer.class) {
            tradeNo = "JH" + (nextTrade++);
        }
        note("ORDER type=" + type + " fee=" + fee + " -> jh_trade_no=" + tradeNo);
        send(ex, new JSONObject().put("ret", 1).put("content", "ok").put("jh_trade_no", tradeNo));
    }

    private static String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h != null && h.startsWith("Bearer ") ? h.substring(7).trim() : null;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void ok(HttpExchange ex, String content) throws Exception {
        send(ex, new JSONObject().put("ret", 1).put("content", content));
    }

    private static void fail(HttpExchange ex, String key, String text) throws Exception {
        send(ex, new JSONObject().put("ret", 0).put(key, text));
    }

    private static void send(HttpExchange ex, JSONObject answer) throws Exception {
        byte[] b = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }
}
