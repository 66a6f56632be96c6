package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the shop's backend (the https hosts under /ics_app that the app calls): one HTTPS
 * server that routes by path and ignores the host, keeps its state in memory (Store, seeded from
 * seed.json) and replies in the app's envelope {"status":200,"msg":...,"data":...}.
 * Key store: -Dshop.keystore / -Dshop.keystorePassword, else javax.net.ssl.trustStore(Password).
 * Port: argument, or -Dshop.port (443). -Dshop.httpPort=80 also serves the plain http admin pages.
 * Endpoints live in one class per area; each adds its paths (without /ics_app) to ROUTES.
 */
public final class ShopServer {
    /** An endpoint: returns the envelope's data, or a Raw reply; throws Fail for a service error. */
    interface Api { Object run(Req r) throws Exception; }

    /** A service error: HTTP 200 with {"status":status,"msg":msg}, no data. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** A reply sent as is, without the envelope (images, pages, downloads). */
    static final class Raw {
        final String type; final byte[] body;
        Raw(String type, byte[] body) { this.type = type; this.body = body; }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Map<String, Api> ROUTES = new HashMap<>();
    static volatile Store store;
    static volatile String base = "https://api.shop.example/ics_app/";
    private static HttpsServer https;
    private static HttpServer http;
    private static ExecutorService pool;
    private static final Map<String, byte[]> PNGS = new ConcurrentHashMap<>();

    static {
        Home.add(ROUTES);
        Account.add(ROUTES);
        Catalogue.add(ROUTES);
        Address.add(ROUTES);
        Wallet.add(ROUTES);
        Team.add(ROUTES);
        Cart.add(ROUTES);
        Pay.add(ROUTES);
        Lucky.add(ROUTES);
        Orders.add(ROUTES);
        Refunds.add(ROUTES);
        ROUTES.put("/img/", r -> new Raw("image/png", PNGS.computeIfAbsent(r.path.replaceAll(".*/|\\.png$", ""), ShopServer::png)));
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("shop.port", 443));
        System.out.println("shop server on https://127.0.0.1:" + https.getAddress().getPort() + "/ics_app/");
    }

    public static void start() throws Exception { start(Integer.getInteger("shop.port", 443)); }

    /** Starts the server with a fresh state from the seed; does nothing if it is already running. */
    public static synchronized void start(int port) throws Exception {
        if (https != null) return;
        store = Store.load();
        base = "https://api.shop.example" + (port == 443 ? "" : ":" + port) + "/ics_app/";
        String ks = System.getProperty("shop.keystore", System.getProperty("javax.net.ssl.trustStore"));
        if (ks == null) throw new IllegalStateException("set -Dshop.keystore=<p12> (see make-setting.sh)");
        char[] pw = System.getProperty("shop.keystorePassword",
                System.getProperty("javax.net.ssl.trustStorePassword", "changeit")).toCharArray();
        KeyStore k = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(k, pw);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(kmf.getKeyManagers(), null, null);
        // Initialise the JDK's TLS now: once Robolectric puts Conscrypt first, a later first use fails.
        ssl.createSSLEngine();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-server"); t.setDaemon(true); return t; });
        String ip = System.getProperty("shop.ip", "127.0.0.1");
        https = HttpsServer.create(new InetSocketAddress(ip, port), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ShopServer::handle);
        https.setExecutor(pool);
        https.start();
        int hp = Integer.getInteger("shop.httpPort", 0);
        if (hp > 0) {
            http = HttpServer.create(new InetSocketAddress(ip, hp), 16);
            http.createContext("/", ShopServer::handle);
            http.setExecutor(pool);
            http.start();
        }
    }

    /** Back to the seed state (each test starts from it). */
    public static synchronized void reset() throws IOException { store = Store.load(); }

    /** The code that the SMS gateway last sent to this mobile for this purpose (register, findPwd, findPayPwd), or null. */
    public static String sentCode(String purpose, String mobile) {
        Store s = store;
        synchronized (s) {
            Store.Sms sms = s.sms.get(purpose + ":" + mobile);
            return sms == null ? null : sms.code;
        }
    }

    public static synchronized void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        https = null;
        http = null;
        pool = null;
    }

    private static void handle(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            if (path.startsWith("/ics_app/")) path = path.substring(8);
            Api api = ROUTES.get(path);
            if (api == null) api = ROUTES.get(path.substring(0, path.lastIndexOf('/') + 1));
            if (api == null) {
                send(x, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = new Req(x, path);
            JsonObject env = new JsonObject();
            try {
                Object data;
                Store s = store;
                synchronized (s) { data = api.run(r); }
                if (data instanceof Raw) {
                    send(x, 200, ((Raw) data).type, ((Raw) data).body);
                    return;
                }
                env.addProperty("status", 200);
                env.addProperty("msg", "success");
                env.add("data", GSON.toJsonTree(data == null ? "" : data));
            } catch (Fail f) {
                env.addProperty("status", f.status);
                env.addProperty("msg", f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                env.addProperty("status", 500);
                env.addProperty("msg", "服务器错误：" + e);
            }
            send(x, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable t) {
            t.printStackTrace();
            send(x, 500, "text/plain", new byte[0]);
        } finally {
            x.close();
        }
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) x.getResponseBody().write(body);
    }

    /** The parsed request: query and form fields (a repeated key keeps its last value), JSON body, token. */
    static final class Req {
        final String path, token;
        final Map<String, String> p = new HashMap<>();
        JsonObject json;

        Req(HttpExchange x, String path) throws IOException {
            this.path = path;
            token = x.getRequestHeaders().getFirst("jtoken");
            parse(x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String ct = x.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("application/json")) json = new JsonParser().parse(body).getAsJsonObject();
            else parse(body);
        }

        private void parse(String q) {
            if (q == null || q.isEmpty()) return;
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }

        private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

        String s(String k) { return p.get(k); }

        String s(String k, String def) { String v = p.get(k); return v == null ? def : v; }

        /** A required non-empty field. */
        String need(String k, String what) {
            String v = p.get(k);
            if (v == null || v.trim().isEmpty()) throw new Fail(400, "请输入" + what);
            return v.trim();
        }

        int i(String k, int def) {
            try { return Integer.parseInt(p.get(k).trim()); } catch (RuntimeException e) { return def; }
        }

        /** The user named by the jtoken header, or null. */
        Store.User userOrNull() { return store.byToken(token); }

        /** The user named by the jtoken header; a 401 service error if there is none. */
        Store.User user() {
            Store.User u = userOrNull();
            if (u == null) throw new Fail(401, "请先登录");
            return u;
        }
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Page r's "page" (from 1) of 20 rows: {"rows":[...],"pages":N}. */
    static Map<String, Object> page(List<?> all, Req r) {
        int page = Math.max(1, r.i("page", 1)), from = Math.min(all.size(), (page - 1) * 20);
        return obj("rows", all.subList(from, Math.min(all.size(), from + 20)), "pages", Math.max(1, (all.size() + 19) / 20));
    }

    /** A solid-colour PNG for an image name; a "_WxH" suffix sets its size (default 240x240). */
    static byte[] png(String name) {
        int w = 240, h = 240, c = name.hashCode();
        Matcher m = Pattern.compile("_(\\d{1,4})x(\\d{1,4})$").matcher(name);
        if (m.find()) {
            w = Math.max(1, Math.min(1200, Integer.parseInt(m.group(1))));
            h = Math.max(1, Math.min(1200, Integer.parseInt(m.group(2))));
        }
        byte[] row = new byte[1 + 3 * w];
        for (int i = 1; i < row.length; i++) row[i] = (byte) (0x50 + ((c >> (8 * ((i - 1) % 3))) & 0x9f));
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { for (int y = 0; y < h; y++) d.write(row); }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
