// Stand-in for the app's remote servers (ad config, image/video/web-series lists, the more-apps
// store and the Drive download), answered on 127.0.0.1 from the files in stubs/data. It is also the
// JVM's HTTP/HTTPS proxy so the app's fixed addresses reach it; nothing is forwarded anywhere.
package localserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

public final class LocalServer implements Closeable {
    private static final String STORE_HOST = "203.0.113.10";
    private static final String DRIVE_HOST = "drive.google.com";
    private static final String PASS = "localserver";
    private static SSLContext tls;   // made once per JVM, see tls()
    private static KeyStore trustStore;

    private final Path data;
    private final ServerSocket server;
    private volatile String adsStatus = System.getProperty("localserver.adsStatus", "0");

    private LocalServer(Path dataDir) throws IOException {
        data = dataDir.toAbsolutePath().normalize();
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "localserver-" + server.getLocalPort());
        t.setDaemon(true);
        t.start();
    }

    public static LocalServer start(Path dataDir) throws IOException { return new LocalServer(dataDir); }

    public int port() { return server.getLocalPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void setAdsStatus(String status) { adsStatus = status; }

    public void configureJvm() {
        String b = baseUrl(), p = String.valueOf(port());
        System.setProperty("nativelib.AdUrl", b + "/ads");
        System.setProperty("nativelib.ImageUrl", b + "/api/images");
        System.setProperty("nativelib.VideoUrl", b + "/api/videos");
        System.setProperty("nativelib.WebUrl", b + "/api/series");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", p);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", p);
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        // the HTTPS client trusts this server's certificate whenever the JVM's default SSL context was made
        try {
            tls();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trustStore);
            SSLContext client = SSLContext.getInstance("TLS");
            client.init(null, tmf.getTrustManagers(), null);
            // Only HttpsURLConnection connections made after this call trust the generated
            // certificate; other clients, and SSLContext.getDefault(), still reject it.
            HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void close() { try { server.close(); } catch (IOException ignored) { } }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "localserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.err.println("[localserver] accept: " + e);
            }
        }
    }

    private record Req(String method, String target, Map<String, String> headers, byte[] body) { }

    private record Resp(int code, String type, byte[] body) { }

    private void serve(Socket s) {
        try (s) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            Req r = read(in);
            if (r == null) return;
            Resp resp;
            // Unlike an HTTP proxy, this server does not pass a CONNECT on: TLS ends here with the
            // generated certificate, and the request is answered from the local data.
            if (r.method().equals("CONNECT")) {
                // The port is dropped, so a CONNECT to any port of the two hosts is served the
                // same way, as if it were 443.
                String host = r.target().replaceFirst(":\\d+$", "");
                if (!host.equalsIgnoreCase(DRIVE_HOST) && !host.equals(STORE_HOST)) {
                    send(s.getOutputStream(), r, log(r.target(), r, text(403, "refused")));
                    return;
                }
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                SSLSocket t = (SSLSocket) tls().getSocketFactory().createSocket(s, host, 443, true);
                t.setUseClientMode(false);
                // Only one request is read per tunnel before the socket is closed, where a real
                // HTTPS connection may carry several.
                Req q = read(new BufferedInputStream(t.getInputStream()));
                if (q != null) send(t.getOutputStream(), q, log("https://" + host + q.target(), q,
                        host.equals(STORE_HOST) ? store(q) : drive(q)));
                t.close();
                return;
            }
            String path = r.target();
            if (!path.startsWith("/")) {   // a plain-HTTP proxied request: refused, the store is HTTPS only
                resp = text(403, "refused");
            } else {
                int q = path.indexOf('?');
                resp = route(r, q < 0 ? path : path.substring(0, q), q < 0 ? null : path.substring(q + 1));
            }
            send(s.getOutputStream(), r, log(r.target(), r, resp));
        } catch (Exception e) {
            System.err.println("[localserver] " + e);
        }
    }

    private static Resp log(String what, Req r, Resp resp) {
        System.err.println("[localserver] " + r.method() + " " + what + " -> " + resp.code());
        return resp;
    }

    private Resp route(Req r, String path, String query) throws IOException {
        Map<String, String> p = form(query);
        String ct = r.headers().getOrDefault("content-type", "");
        if (r.body().length > 0 && (ct.isEmpty() || ct.startsWith("application/x-www-form-urlencoded")))
            p.putAll(form(new String(r.body(), StandardCharsets.UTF_8)));
        if (path.equals("/ads")) return ads();
        if (path.equals("/api/images/get_image_list")) return images(p.get("uid"));
        if (path.startsWith("/api/videos/get_video_list/"))
            return videos(p.get("uid"), path.substring("/api/videos/get_video_list/".length()));
        if (path.equals("/api/series")) return series(p.get("uid"));
        if (path.equals("/static_store/service/more_app_by_id")) return moreApps(p.get("app_id"));
        if (path.startsWith("/files/")) return file(path.substring(7));
        return text(404, "not found");
    }

    private Resp ads() throws IOException {
        Map<String, Object> ads = obj(load("ads.json"));
        ads.put("ads_status", adsStatus);
        Map<String, Object> m = answer(true, "ad config");
        m.put("ads", ads);
        return json(m);
    }

    private Resp images(String uid) throws IOException {
        Map<String, Object> m = answer(present(uid), present(uid) ? "images" : "uid is required");
        m.put("IMAGE_URL", baseUrl() + "/files/");
        m.put("data", present(uid) ? load("images.json") : List.of());
        return json(m);
    }

    private Resp videos(String uid, String offsetText) throws IOException {
        Map<String, Object> all = obj(load("videos.json"));
        List<Object> videos = list(all.get("videos"));
        int size = ((Number) all.get("page_size")).intValue();
        int offset;
        try { offset = Integer.parseInt(offsetText); } catch (NumberFormatException e) { offset = -1; }
        String msg = !present(uid) ? "uid is required" : offset < 0 ? "bad offset"
                : offset >= videos.size() ? "no more videos" : null;
        Map<String, Object> m = answer(msg == null, msg == null ? "videos" : msg);
        m.put("video_url", baseUrl() + "/files/");
        m.put("thumb_url", baseUrl() + "/files/");
        List<Object> page = new ArrayList<>();
        if (msg == null) {
            for (Object o : videos.subList(offset, Math.min(videos.size(), offset + size))) {
                Map<String, Object> v = obj(o), item = new LinkedHashMap<>();
                for (String k : new String[] {"id", "video", "name", "thumb", "link"}) item.put(k, v.get(k));
                page.add(item);
            }
        }
        // next page; past the end (or a bad offset) starts over at 0, a missing uid keeps the offset
        m.put("offset", String.valueOf(msg == null ? offset + size : present(uid) ? 0 : Math.max(offset, 0)));
        m.put("data", page);
        return json(m);
    }

    private Resp series(String uid) throws IOException {
        Map<String, Object> m = answer(present(uid), present(uid) ? "web series" : "uid is required");
        m.put("data", present(uid) ? load("series.json") : List.of());
        return json(m);
    }

    private Resp moreApps(String appId) throws IOException {
        Object apps = present(appId) ? obj(load("moreapps.json")).get(appId) : null;
        Map<String, Object> m = answer(present(appId), !present(appId) ? "app_id is required"
                : apps == null ? "no apps for this app_id" : "more apps");
        m.put("APP_IMAGE", baseUrl() + "/files/");
        m.put("data", apps == null ? List.of() : apps);
        return json(m);
    }

    /** The more-apps store, inside the 203.0.113.10 tunnel. */
    private Resp store(Req r) throws IOException {
        int q = r.target().indexOf('?');
        String path = q < 0 ? r.target() : r.target().substring(0, q);
        return path.startsWith("/static_store/") ? route(r, path, q < 0 ? null : r.target().substring(q + 1)) : text(404, "not found");
    }

    /** GET /uc?id=ID&export=download inside the drive.google.com tunnel. */
    private Resp drive(Req r) throws IOException {
        int q = r.target().indexOf('?');
        Map<String, String> p = form(q < 0 ? null : r.target().substring(q + 1));
        if (!r.target().startsWith("/uc?") || !present(p.get("id"))) return text(404, "not found");
        for (Object o : list(obj(load("videos.json")).get("videos"))) {
            Map<String, Object> v = obj(o);
            if (p.get("id").equals(v.get("link"))) return file((String) v.get("file"));
        }
        return text(404, "not found");
    }

    /** A file of stubs/data/files; a video entry's "video" name also serves its "file". */
    private Resp file(String name) throws IOException {
        Path dir = data.resolve("files");
        if (name == null || !name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) return text(404, "not found");
        Path f = dir.resolve(name).normalize();
        if (!Files.isRegularFile(f))
            for (Object o : list(obj(load("videos.json")).get("videos")))
                if (name.equals(obj(o).get("video"))) f = dir.resolve((String) obj(o).get("file")).normalize();
        if (!f.startsWith(dir) || !Files.isRegularFile(f)) return text(404, "not found");
        String n = f.getFileName().toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return new Resp(200, type, Files.readAllBytes(f));
    }

    private Object load(String name) throws IOException {
        return Json.parse(Files.readString(data.resolve(name), StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) { return (List<Object>) o; }

    private static boolean present(String s) { return s != null && !s.trim().isEmpty(); }

    private static Map<String, Object> answer(boolean ok, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", ok ? "1" : "0");
        m.put("message", message);
        return m;
    }

    private static Resp json(Object o) {
        return new Resp(200, "application/json; charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Resp text(int code, String msg) {
        return new Resp(code, "text/plain; charset=UTF-8", (msg + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Req read(InputStream in) throws IOException {
        String line = line(in);
        // A blank line before the request line ends the connection here, though HTTP asks servers
        // to skip one.
        if (line == null || line.isEmpty()) return null;
        String[] parts = line.split(" ");
        if (parts.length < 3) throw new IOException("bad request line: " + line);
        Map<String, String> h = new HashMap<>();
        for (String l; (l = line(in)) != null && !l.isEmpty(); ) {
            int c = l.indexOf(':');
            // A repeated header keeps only its last value, where HTTP lets repeated fields be
            // combined.
            if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(), l.substring(c + 1).trim());
        }
        // The body is read by Content-Length only, so a chunked request body is not decoded.
        return new Req(parts[0], parts[1], h, in.readNBytes(Integer.parseInt(h.getOrDefault("content-length", "0"))));
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString(StandardCharsets.ISO_8859_1);
            if (c != '\r') b.write(c);
            if (b.size() > 16384) throw new IOException("line too long");
        }
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static void send(OutputStream out, Req r, Resp resp) throws IOException {
        String reason = resp.code() == 200 ? "OK" : resp.code() == 403 ? "Forbidden" : "Not Found";
        // Every answer closes the connection, and serve reads a single request, unlike the
        // HTTP/1.1 default of keeping connections open.
        String head = "HTTP/1.1 " + resp.code() + " " + reason + "\r\nContent-Type: " + resp.type()
                + "\r\nContent-Length: " + resp.body().length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!r.method().equals("HEAD")) out.write(resp.body());
        out.flush();
    }

    /**
     * Server TLS for drive.google.com and the store, made once per JVM, so that every server instance presents the
     * certificate the HTTPS client trusts.
     */
    private static synchronized SSLContext tls() throws IOException {
        if (tls != null) return tls;
        try {
            Path dir = Files.createTempDirectory("localserver-tls");
            Path ks = dir.resolve("server.p12");
            // The JDK's keytool makes a new key and self-signed certificate once per JVM, so the
            // certificate changes each run, unlike a real host's certificate from a public
            // authority.
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-alias", "drive", "-keyalg", "EC", "-groupname", "secp256r1",
                    "-dname", "CN=" + DRIVE_HOST, "-ext", "SAN=dns:" + DRIVE_HOST + ",ip:" + STORE_HOST, "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", ks.toString(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(ks)) { k.load(in, PASS.toCharArray()); }
            KeyStore t = KeyStore.getInstance("PKCS12");
            t.load(null, null);
            t.setCertificateEntry("drive", k.getCertificate("drive"));
            for (Path f : new Path[] {dir, ks}) f.toFile().deleteOnExit();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(k, PASS.toCharArray());
            // the first provider (Conscrypt under Robolectric, where SunJSSE fails to start: its EC setup meets Conscrypt)
            SSLContext c = SSLContext.getInstance("TLS");
            c.init(kmf.getKeyManagers(), null, null);
            trustStore = t;
            return tls = c;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("TLS setup failed", e);
        }
    }
}
