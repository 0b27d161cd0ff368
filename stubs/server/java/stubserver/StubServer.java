// Stand-in for the app's backend (api.photoalbum.example and the other hosts in stubs/hosts), its
// Qiniu and Aliyun OSS upload hosts and its file hosts: a small in-memory server on the JDK's
// com.sun.net.httpserver, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Routes by path whatever the host: {@code /index/newapi/<name>} and the attribution, chat and Qiniu
 * paths go to {@link Api}; a multipart POST is a Qiniu form upload, a PUT an OSS PutObject; any
 * other GET serves an uploaded file, else a shipped one from {@code <dir>/files/}.
 * <p>
 * System properties: {@code stubserver.keystore} (default target/stub-server.jks, password
 * changeit), {@code stubserver.dir} (the folder of data.json and files/, default stubs/server),
 * {@code stubserver.httpPort} (80), {@code stubserver.httpsPort} (443).
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static StubServer instance;

    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService executor;
    final Path dir;
    final Api api;
    /** The older version's API (/index/api/..., /Index/Index/...). */
    private LegacyApi legacy;
    /** Uploaded files by path ("/prefix/key"). */
    final Map<String, byte[]> stored = new java.util.concurrent.ConcurrentHashMap<>();

    /** Starts the server once; later calls return the running instance. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start: " + e, e);
            }
        }
        return instance;
    }

    /** Stops the server and forgets its state; start() makes a new one. */
    public void stop() {
        synchronized (StubServer.class) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Runs the server until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server on 127.0.0.1:" + Integer.getInteger("stubserver.httpPort", 80)
                + " and :" + Integer.getInteger("stubserver.httpsPort", 443) + " (data " + instance.dir + ")");
        Thread.currentThread().join();
    }

    private StubServer() throws Exception {
        dir = findDir();
        JsonObject data;
        try (InputStream in = Files.newInputStream(dir.resolve("data.json"))) {
            data = JsonParser.parseReader(new java.io.InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        api = new Api(this, data);
        legacy = new LegacyApi(data);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        SSLContext ssl = sslContext();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubserver.httpsPort", 443)), 50);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stubserver.httpPort", 80)), 50);
        } catch (IOException e) {
            https.stop(0);
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        http.createContext("/", this::handle);
        https.createContext("/", this::handle);
        http.setExecutor(executor);
        https.setExecutor(executor);
        http.start();
        https.start();
    }

    private static Path findDir() {
        String prop = System.getProperty("stubserver.dir");
        if (prop != null) {
            return Paths.get(prop).toAbsolutePath();
        }
        // From the working directory up, the first stubs/server that holds data.json.
        for (Path p = Paths.get("").toAbsolutePath(); p != null; p = p.getParent()) {
            Path candidate = p.resolve("stubs/server");
            if (Files.isRegularFile(candidate.resolve("data.json"))) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data.json not found; set -Dstubserver.dir");
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stubserver.keystore", "target/stub-server.jks");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    /** One request as the handlers see it. */
    static final class Req {
        String method;
        String path;
        String host;
        String contentType;
        byte[] body;
        HttpExchange exchange;
        /** Query and form fields together, form last. */
        final Map<String, String> params = new LinkedHashMap<>();

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply: status, type, body and extra headers. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, Object value) {
            return new Res(status, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req req = read(ex);
            res = route(req);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(500, Map.of("error", String.valueOf(e)));
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        // Only one range of the form bytes=N- or bytes=N-M is cut out here. HTTP defines a suffix
        // range such as bytes=-500 as the last 500 bytes, but it fails this pattern, as does a
        // list of ranges, so either gets the whole body with status 200.
        if (range != null && res.status == 200 && range.matches("bytes=\\d+-\\d*")) {
            // A part of the body, as file hosts answer a download that can resume.
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? res.body.length - 1 : Math.min(Integer.parseInt(ends[1]), res.body.length - 1);
            if (from <= to) {
                Res part = new Res(206, res.type, java.util.Arrays.copyOfRange(res.body, from, to + 1));
                part.headers.putAll(res.headers);
                res = part.header("Content-Range", "bytes " + from + "-" + to + "/" + res.body.length);
            }
        }
        if (res.type != null) {
            ex.getResponseHeaders().set("Content-Type", res.type);
        }
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        if (!head && res.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(res.body);
            }
        }
        ex.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.exchange = ex;
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
        req.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        try (InputStream in = ex.getRequestBody()) {
            req.body = in.readAllBytes();
        }
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        if ("POST".equals(req.method) && req.contentType != null
                && req.contentType.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                into.put(key, value); // a stray "%": keep the field as sent
            }
        }
    }

    private Res route(Req req) {
        String ct = req.contentType == null ? "" : req.contentType.toLowerCase();
        if (req.path.startsWith("/index/newapi/")) {
            return api.call(req.path.substring("/index/newapi/".length()), req);
        }
        if (api.hasRoute(req.path)) {
            return api.call(req.path, req);
        }
        if (LegacyApi.handles(req.path)) {
            return legacy.call(req);
        }
        if ("POST".equals(req.method) && ct.startsWith("multipart/form-data")) {
            return api.qiniuUpload(req, parseMultipart(req.body, ct));
        }
        if ("PUT".equals(req.method)) {
            return api.ossPut(req);
        }
        if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            return serveFile(req.path);
        }
        return Res.json(404, Map.of("error", "no route " + req.method + " " + req.path));
    }

    private Res serveFile(String path) {
        byte[] bytes = stored.get(path);
        if (bytes == null) {
            Path files = dir.resolve("files").normalize();
            Path file = files.resolve(path.substring(1)).normalize();
            if (file.startsWith(files) && Files.isRegularFile(file)) {
                try {
                    bytes = Files.readAllBytes(file);
                } catch (IOException e) {
                    bytes = null;
                }
            }
        }
        if (bytes == null) {
            return new Res(404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        }
        return new Res(200, typeOf(path), bytes).header("ETag", "\"" + Api.hex(Api.digest("MD5", bytes)).toUpperCase() + "\"");
    }

    static String typeOf(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".webp")) return "image/webp";
        if (p.endsWith(".mp3")) return "audio/mpeg";
        if (p.endsWith(".mp4")) return "video/mp4";
        if (p.endsWith(".zip")) return "application/zip";
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".html") || p.endsWith("/")) return "text/html; charset=utf-8";
        return "application/octet-stream";
    }

    /** One part of a multipart body. */
    static final class Part {
        String name;
        String filename;
        byte[] data;
    }

    static List<Part> parseMultipart(byte[] body, String contentType) {
        List<Part> parts = new ArrayList<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return parts;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) {
                break;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) {
                break;
            }
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    part.name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                }
            }
            part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
            parts.add(part);
            pos = next + 2;
        }
        return parts;
    }

    private static String attribute(String line, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

}
