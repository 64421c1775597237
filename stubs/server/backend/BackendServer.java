/*
 * Stand-in for the app's backend, which can't be had. The app talks to one backend under many
 * placeholder host names (www.tourapp.example, www.travel-service.example, ...; see stubs/hosts) and
 * to the VR vendor's api.php. This small server, built only on the JDK's com.sun.net.httpserver (and
 * Gson, which is on the class path anyway), answers every endpoint the code calls with the JSON the
 * code reads, from its own data file (stubs/server/backend/data.json), and keeps per-user state
 * (accounts, tokens, collections, comments, praise, ...) in memory for the run. Image, audio and zip
 * paths are answered with small generated placeholder files.
 *
 * Use: BackendServer.start() (idempotent, once per JVM), BackendServer.reset() between tests,
 * BackendServer.state() to read what the server holds, BackendServer.stop(). main() runs it alone.
 * Ports: 127.0.0.1:80 (http) and :443 (https, key pair from target/stub-server.p12, password
 * "changeit", alias "stub"; override the file with -Dstub.keystore, the ports with -Dstub.http.port
 * / -Dstub.https.port). The data file path can be overridden with -Dstub.data.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class BackendServer {

    /**
     * The running servers are kept in the system properties (a JVM-wide map) as
     * {httpServer, httpsServer, owner}, so that "once per JVM" also holds when this class is loaded
     * more than once (Robolectric gives each sandbox its own class loader): a second copy that calls
     * start() takes the running servers over, pointing them at its own handler and state.
     */
    private static final String HOLDER_KEY = "backend.stub.servers";
    private static final Object OWNER = new Object();

    private static volatile Store store;
    private static BackendServer instance;

    private final HttpServer http;
    private final HttpServer https;

    private BackendServer(HttpServer http, HttpServer https) {
        this.http = http;
        this.https = https;
    }

    /** Starts the server once per JVM (later calls return the running one) and returns it. */
    public static synchronized BackendServer start() {
        if (store == null) {
            store = Store.load();
        }
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            Object[] holder = (Object[]) props.get(HOLDER_KEY);
            if (holder != null) {
                if (holder[2] != OWNER) {
                    for (int i = 0; i < 2; i++) {
                        HttpServer s = (HttpServer) holder[i];
                        if (s != null) {
                            try {
                                s.removeContext("/");
                            } catch (IllegalArgumentException ignored) {
                                // no context yet
                            }
                            s.createContext("/", new Handler());
                        }
                    }
                    holder[2] = OWNER;
                }
                if (instance == null) {
                    instance = new BackendServer((HttpServer) holder[0], (HttpServer) holder[1]);
                }
                return instance;
            }
            try {
                InetAddress local = InetAddress.getByName(System.getProperty("stub.address", "127.0.0.1"));
                ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
                    private int n;

                    @Override
                    public synchronized Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "backend-stub-" + (++n));
                        t.setDaemon(true);
                        return t;
                    }
                });
                HttpServer http = HttpServer.create(
                        new InetSocketAddress(local, Integer.getInteger("stub.http.port", 80)), 50);
                http.createContext("/", new Handler());
                http.setExecutor(pool);
                HttpsServer https = null;
                SSLContext ssl = sslContext();
                if (ssl != null) {
                    https = HttpsServer.create(
                            new InetSocketAddress(local, Integer.getInteger("stub.https.port", 443)), 50);
                    https.setHttpsConfigurator(new HttpsConfigurator(ssl));
                    https.createContext("/", new Handler());
                    https.setExecutor(pool);
                }
                http.start();
                if (https != null) {
                    https.start();
                }
                props.put(HOLDER_KEY, new Object[] {http, https, OWNER});
                instance = new BackendServer(http, https);
                return instance;
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in cannot listen: " + e, e);
            }
        }
    }

    /** Stops the running server (whichever copy of this class started it). */
    public static synchronized void stop() {
        Map<Object, Object> props = System.getProperties();
        synchronized (props) {
            Object[] holder = (Object[]) props.remove(HOLDER_KEY);
            if (holder != null) {
                for (int i = 0; i < 2; i++) {
                    if (holder[i] != null) {
                        ((HttpServer) holder[i]).stop(0);
                    }
                }
            }
            instance = null;
        }
    }

    /** Reloads the data file and forgets all per-user state (accounts, tokens, collections, ...). */
    public static synchronized void reset() {
        store = Store.load();
    }

    /** What the server holds; lock on the returned object while iterating its collections. */
    public static Store state() {
        if (store == null) {
            synchronized (BackendServer.class) {
                if (store == null) {
                    store = Store.load();
                }
            }
        }
        return store;
    }

    /**
     * Makes tokenValidate accept {@code token} for {@code mobileno}. Tokens of the form
     * {@code STUBTOKEN-<mobileno>-<random>} (what the sign-in stand-in hands out) are accepted
     * without this call too.
     */
    public static void registerToken(String token, String mobileno) {
        state().registerToken(token, mobileno);
    }

    /** Port of the http listener (80 unless -Dstub.http.port). */
    public int httpPort() {
        return http.getAddress().getPort();
    }

    /** Port of the https listener, or -1 when no keystore was found. */
    public int httpsPort() {
        return https == null ? -1 : https.getAddress().getPort();
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start();
        System.out.println("backend stand-in listening on " + System.getProperty("stub.address", "127.0.0.1") + ":" + s.httpPort()
                + (s.httpsPort() > 0 ? " and :" + s.httpsPort() + " (https)" : " (no https: keystore missing)"));
        Thread.currentThread().join();
    }

    private static SSLContext sslContext() {
        File f = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
        if (!f.isFile()) {
            System.err.println("backend stand-in: no keystore at " + f + ", https is off");
            return null;
        }
        try {
            char[] pw = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(f);
            try {
                ks.load(in, pw);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            System.err.println("backend stand-in: cannot use keystore " + f + ": " + e + ", https is off");
            return null;
        }
    }

    // ------------------------------------------------------------------ requests

    static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                serve(ex);
            } catch (Throwable t) {
                t.printStackTrace();
                byte[] b = ("{\"state\":0,\"message\":\"server error: " + t.toString().replace('"', '\'') + "\"}")
                        .getBytes(StandardCharsets.UTF_8);
                try {
                    send(ex, 500, "application/json;charset=UTF-8", b);
                } catch (IOException ignored) {
                    // the client went away
                }
            } finally {
                ex.close();
            }
        }
    }

    /** A request as the endpoints see it. */
    static final class Request {
        final String method;
        final String host;
        final String path;
        final Map<String, String> params;

        Request(String method, String host, String path, Map<String, String> params) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
        }

        String get(String name) {
            String v = params.get(name);
            return v == null ? null : v.trim();
        }
    }

    static void serve(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        path = path == null ? "/" : decode(path, StandardCharsets.UTF_8);
        Map<String, String> params = new LinkedHashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(ex.getRequestBody());
        if (body.length > 0 && (type == null || !type.toLowerCase().startsWith("multipart/"))) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1), charsetOf(type), params);
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null && host.indexOf(':') > 0) {
            host = host.substring(0, host.indexOf(':'));
        }
        Request req = new Request(method, host == null ? "" : host.toLowerCase(), path, params);
        Store st = state();
        st.log(req);

        String lower = path.toLowerCase();
        if (lower.endsWith("/api.php")) {
            Object r = Vendor.answer(st, req);
            if (r instanceof byte[]) {
                byte[] b = (byte[]) r;
                send(ex, 200, Media.typeOf(req.get("op")), b);
            } else if (r != null) {
                sendJson(ex, 200, r.toString());
            } else {
                sendJson(ex, 404, "{\"state\":0,\"message\":\"unknown op\"}");
            }
            return;
        }
        String ext = Media.extension(lower);
        if (ext != null) {
            if (ext.equals("html") || ext.equals("htm")) {
                String page;
                synchronized (st) {
                    page = Pages.render(st, path);
                }
                send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8",
                        (page == null ? Pages.notFound(path) : page).getBytes(StandardCharsets.UTF_8));
            } else {
                byte[] b = Media.file(ext, path);
                send(ex, b == null ? 404 : 200, b == null ? "text/plain" : Media.contentType(ext),
                        b == null ? new byte[0] : b);
            }
            return;
        }
        String answer;
        synchronized (st) {
            String refused = st.failures.get(apiKey(path));
            answer = refused != null ? Api.fail(0, refused).toString() : Api.answer(st, apiKey(path), req);
        }
        if (answer == null) {
            sendJson(ex, 404, "{\"state\":0,\"message\":\"unknown api " + path.replace('"', '\'') + "\"}");
        } else {
            sendJson(ex, 200, answer);
        }
    }

    /** "/api/1.0/peopleApi/check/" -> "peopleapi/check"; the host is ignored. */
    static String apiKey(String path) {
        String p = path;
        if (p.startsWith("/api/1.0/")) {
            p = p.substring(9);
        } else if (p.startsWith("/api/")) {
            p = p.substring(5);
        }
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        while (p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p.toLowerCase();
    }

    static void sendJson(HttpExchange ex, int code, String json) throws IOException {
        send(ex, code, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            int i = contentType.toLowerCase().indexOf("charset=");
            if (i >= 0) {
                String cs = contentType.substring(i + 8).replace("\"", "").trim();
                int semi = cs.indexOf(';');
                try {
                    return Charset.forName(semi >= 0 ? cs.substring(0, semi) : cs);
                } catch (Exception ignored) {
                    // fall through to UTF-8
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** Form/query parsing; the first value of a repeated name wins. Raw text is ISO-8859-1 bytes. */
    static void parseForm(String raw, Charset cs, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq), cs);
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1), cs);
            if (!into.containsKey(k)) {
                into.put(k, v);
            }
        }
    }

    private static String decode(String s, Charset cs) {
        try {
            // bytes above 0x7f that arrived unescaped are kept as they were sent
            String bytes = new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.ISO_8859_1);
            return new String(URLDecoder.decode(bytes, "ISO-8859-1").getBytes(StandardCharsets.ISO_8859_1), cs);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
