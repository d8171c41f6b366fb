/*
 * Stand-in for the career site's backend, used by the tests and by the launcher; not part of the app.
 *
 * Backend.java: a small HTTP server on 127.0.0.1 that the app reaches through the JVM proxy
 * setting (http.proxyHost / http.proxyPort). Requests therefore arrive in absolute form
 * ("GET http://career.example/m/NavList HTTP/1.1") and are answered by host + path, from the
 * data of Data.java / data.json. HTTPS calls (https.proxyHost / https.proxyPort) open a CONNECT
 * tunnel to an HTTPS server with the same answers, whose certificate, made by the JDK's keytool
 * at start, the host trusts through tls().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class Backend {
    private static final int PAGE = 10, COMMENT_PAGE = 5;
    private static final String CAREER = "career.example/m/";
    private static final String SESSION_LOST = "登录已失效，请重新登录";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PICTURE = Pattern.compile("/m/pic/(\\d+)\\.png");

    /*
     * Robolectric may load this class once per sandbox, so "once per JVM" is kept in a system
     * property holding {Integer port, Runnable reset}: JDK types that every class loader shares.
     */
    private static final String SHARED = "backend.standin";

    private static final Object LOCK = new Object();
    private static Data data;

    private Backend() {}

    /** Starts the servers once per JVM (loading data.json) and returns the HTTP proxy's port. */
    public static synchronized int start() {
        return (Integer) shared()[0];
    }

    /** The port of the CONNECT tunnel to the HTTPS server: the https.proxyPort. */
    public static int tunnelPort() {
        return (Integer) shared()[2];
    }

    /** Holds the HTTPS server's key and trusts its certificate, for the host's HTTPS clients. */
    public static SSLContext tls() {
        return (SSLContext) shared()[3];
    }

    private static Object[] shared() {
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SHARED) instanceof Object[] shared) return shared;
            synchronized (LOCK) { data = Data.load(); }
            try {
                HttpServer server = serve(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
                SSLContext tls = makeTls();
                HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                secure.setHttpsConfigurator(new HttpsConfigurator(tls));
                serve(secure);
                int tunnel = tunnel(secure.getAddress().getPort());
                Runnable reset = () -> { synchronized (LOCK) { data = Data.load(); } };
                Object[] shared = {server.getAddress().getPort(), reset, tunnel, tls};
                System.getProperties().put(SHARED, shared);
                return shared;
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
    }

    private static <S extends HttpServer> S serve(S server) throws InterruptedException {
        server.createContext("/", Backend::handle);
        server.setExecutor(Executors.newCachedThreadPool(Backend::daemonThread));
        // The dispatcher thread takes the daemon flag of the thread that starts it, so the
        // server never keeps the JVM alive.
        daemon(server::start).join();
        return server;
    }

    private static Thread daemonThread(Runnable r) {
        Thread t = new Thread(r, "backend-standin");
        t.setDaemon(true);
        return t;
    }

    private static Thread daemon(Runnable r) {
        Thread t = daemonThread(r);
        t.start();
        return t;
    }

    /** A key pair and self-signed certificate for the app's HTTPS hosts, made by keytool. */
    private static SSLContext makeTls() throws Exception {
        char[] pass = "standin".toCharArray();
        Path dir = Files.createTempDirectory("backend-standin"), file = dir.resolve("tls.p12");
        Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keystore", file.toString(), "-storetype", "PKCS12", "-storepass", "standin",
                "-alias", "backend", "-keyalg", "EC", "-dname", "CN=career.example",
                "-ext", "SAN=dns:career.example,dns:scc.example", "-validity", "3650")
                .redirectErrorStream(true).start();
        String said = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (keytool.waitFor() != 0) throw new IOException("keytool: " + said);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            keys.load(in, pass);
        }
        Files.delete(file);
        Files.delete(dir);
        keys.setCertificateEntry("trusted", keys.getCertificate("backend"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return tls;
    }

    /** Answers CONNECT and then passes the bytes both ways between the client and the HTTPS server. */
    private static int tunnel(int securePort) throws IOException {
        ServerSocket front = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                try {
                    Socket client = front.accept();
                    daemon(() -> connect(client, securePort));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return front.getLocalPort();
    }

    private static void connect(Socket client, int securePort) {
        try (client; Socket server = new Socket("127.0.0.1", securePort)) {
            InputStream in = client.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0; matched < end.length(); ) { // the CONNECT request's head
                int c = in.read();
                if (c < 0) return;
                matched = c == end.charAt(matched) ? matched + 1 : c == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            daemon(() -> {
                try {
                    in.transferTo(server.getOutputStream());
                    server.shutdownOutput();
                } catch (IOException ignored) {
                    // the other direction ends too
                }
            });
            server.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException ignored) {
            // the client or the server went away
        }
    }

    /** Reloads data.json and forgets sessions, comments, follows, bindings and read marks. */
    public static synchronized void reset() {
        ((Runnable) shared()[1]).run();
    }

    // ---------------------------------------------------------------- HTTP

    private record Reply(int status, String type, byte[] body) {}

    private static final Reply NOT_FOUND = new Reply(404, null, new byte[0]);

    private static void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) { // not through the proxy: fall back on the Host header
                String h = ex.getRequestHeaders().getFirst("Host");
                host = h == null ? "" : h.replaceFirst(":\\d+$", "");
            }
            Map<String, String> params = new HashMap<>();
            decodeForm(uri.getRawQuery(), params);
            decodeForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            synchronized (LOCK) {
                // Like the site, the session cookie is taken only over HTTPS.
                reply = route(host.toLowerCase(), uri.getPath(), params, ex instanceof HttpsExchange ? sessionId(ex) : null);
            }
        } catch (RuntimeException e) {
            reply = json(fail("服务器错误：" + e));
        }
        if (reply.type != null) ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String sessionId(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers)
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("JSESSIONID")) return kv[1].trim();
            }
        return null;
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> fail(String msg) { return map("ok", false, "msg", msg); }

    private static Map<String, Object> ok() { return map("ok", true); }

    /** An ordered JSON object from key, value, key, value... */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- routes

    private static Reply route(String host, String path, Map<String, String> p, String sid) {
        String where = host + path;
        if (where.equals(CAREER + "p/telnet")) return json(signIn(p));
        if (where.equals("incareer.example/m/p/about")) return about();
        if (host.equals("career.example")) {
            Matcher m = PICTURE.matcher(path);
            if (m.matches()) return picture(m.group(1));
        }
        Call call = DATA_CALLS.get(where);
        if (call == null) return NOT_FOUND;
        Data.User user = sid == null ? null : data.sessions.get(sid);
        if (user == null) return json(fail(SESSION_LOST));
        Object answer;
        try {
            answer = call.answer(p, user, sid);
        } catch (NumberFormatException e) {
            answer = fail("参数错误");
        }
        return answer instanceof Reply r ? r : json(answer);
    }

    /** A call that needs a live session. */
    private interface Call {
        Object answer(Map<String, String> p, Data.User user, String sid);
    }

    private static final Map<String, Call> DATA_CALLS = Map.ofEntries(
            Map.entry(CAREER + "NavList", (p, u, sid) -> navList()),
            Map.entry(CAREER + "contentList", (p, u, sid) -> contentList(p)),
            Map.entry(CAREER + "detail", (p, u, sid) -> detail(p)),
            Map.entry(CAREER + "commentCount", (p, u, sid) -> commentCount(p)),
            Map.entry(CAREER + "commentList", (p, u, sid) -> commentList(p)),
            Map.entry(CAREER + "addComment", (p, u, sid) -> addComment(p, u)),
            Map.entry(CAREER + "fair", (p, u, sid) -> fair(p)),
            Map.entry(CAREER + "s", (p, u, sid) -> search(p)),
            Map.entry(CAREER + "dictList", (p, u, sid) -> map("dictList", data.units)),
            Map.entry(CAREER + "followUnit", (p, u, sid) -> followUnit(p, u)),
            Map.entry(CAREER + "followUnitList", (p, u, sid) -> followUnitList(p, u)),
            Map.entry(CAREER + "pushList", (p, u, sid) -> pushList(p)),
            Map.entry(CAREER + "bind", (p, u, sid) -> bind(p, u)),
            Map.entry(CAREER + "unbind", (p, u, sid) -> unbind(u)),
            Map.entry(CAREER + "logout", (p, u, sid) -> logout(sid)),
            Map.entry("scc.example/m/check", (p, u, sid) -> check(p, u)));

    private static Object signIn(Map<String, String> p) {
        for (Data.User u : data.users) {
            if (u.username.equals(p.get("username")) && u.pwd.equals(p.get("pwd"))) {
                byte[] bytes = new byte[16];
                RANDOM.nextBytes(bytes);
                StringBuilder id = new StringBuilder();
                for (byte b : bytes) id.append(String.format("%02X", b));
                data.sessions.put(id.toString(), u);
                return map("jsessionid", id.toString(), "name", u.name, "mNo", u.mNo,
                        "department", u.department, "office", u.office);
            }
        }
        return fail("用户名或密码错误");
    }

    private static Object navList() {
        List<Object> fairs = new ArrayList<>();
        for (Data.Fair f : data.fairs)
            fairs.add(map("fairId", f.fairId, "img", "http://career.example/m/pic/" + f.fairId + ".png"));
        return map("list", data.newsMenus, "recList", data.recMenus, "fairList", fairs);
    }

    private static Object contentList(Map<String, String> p) {
        int caid = intParam(p, "cid");
        return map("list", page(data.entries.stream().filter(e -> e.caid == caid), p));
    }

    private static Object followUnitList(Map<String, String> p, Data.User u) {
        Set<Integer> units = data.follows.getOrDefault(u.username, Set.of());
        return map("list", page(data.recruits.stream().filter(e -> units.contains(e.unit)), p));
    }

    /** Newest first, one page, bounded by latestDate (newer than) or lastDate (older than). */
    private static List<Object> page(Stream<Data.Entry> entries, Map<String, String> p) {
        Long latest = longParam(p, "latestDate"), last = longParam(p, "lastDate");
        return entries.filter(e -> latest == null || e.date > latest)
                .filter(e -> last == null || e.date < last)
                .sorted(Comparator.comparingLong((Data.Entry e) -> e.date).reversed())
                .limit(PAGE)
                .map(e -> (Object) map("cid", e.cid, "title", e.title, "date", e.date, "type", e.type,
                        "caid", e.caid, "caName", data.menuName(e.caid), "weight", e.weight))
                .toList();
    }

    private static Object detail(Map<String, String> p) {
        Data.Entry e = data.entry(intParam(p, "cid"));
        if (e == null) return fail("内容不存在");
        if (e.type == 1)
            return map("cid", e.cid, "title", e.title, "date", e.date, "type", 1, "caid", e.caid,
                    "caName", data.menuName(e.caid), "author", e.author, "content", e.content);
        return map("cid", e.cid, "title", e.title, "caName", data.menuName(e.caid), "content", e.content,
                "employerName", e.employerName, "holdDate", e.holdDate, "holdPlace", e.holdPlace,
                "phone", e.phone, "email", e.email, "updateDate", e.updateDate, "positionList", e.positions);
    }

    private static Comparator<Data.Comment> newestFirst() {
        return Comparator.comparingLong((Data.Comment c) -> c.date).thenComparingInt(c -> c.id).reversed();
    }

    private static Object commentCount(Map<String, String> p) {
        int cid = intParam(p, "cid");
        long n = data.comments.stream().filter(c -> c.cid == cid).count();
        return new Reply(200, "text/plain; charset=utf-8", String.valueOf(n).getBytes(StandardCharsets.UTF_8));
    }

    private static Object commentList(Map<String, String> p) {
        int cid = intParam(p, "cid");
        Integer lastId = p.get("lastId") == null || p.get("lastId").isEmpty() ? null : intParam(p, "lastId");
        Data.Comment anchor = lastId == null ? null
                : data.comments.stream().filter(c -> c.id == lastId).findFirst().orElse(null);
        if (lastId != null && anchor == null) return map("list", List.of());
        List<Object> list = data.comments.stream()
                .filter(c -> c.cid == cid)
                .filter(c -> anchor == null || newestFirst().compare(c, anchor) > 0)
                .sorted(newestFirst())
                .limit(COMMENT_PAGE)
                .map(c -> (Object) map("cid", c.id, "name", c.name, "content", c.content, "date", c.date))
                .toList();
        return map("list", list);
    }

    private static Object addComment(Map<String, String> p, Data.User u) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return fail("评论内容不能为空");
        Data.Entry e = data.entry(intParam(p, "cid"));
        if (e == null) return fail("内容不存在");
        Data.Comment c = new Data.Comment();
        c.id = data.nextCommentId++;
        c.cid = e.cid;
        c.name = u.name;
        c.content = content;
        c.date = System.currentTimeMillis() / 1000;
        data.comments.add(c);
        return ok();
    }

    private static Object fair(Map<String, String> p) {
        Data.Fair f = data.fair(intParam(p, "fairId"));
        if (f == null) return fail("招聘会不存在");
        List<Object> booths = new ArrayList<>();
        for (Data.Booth b : f.list)
            booths.add(map("fairId", f.fairId, "cid", b.cid, "caid", b.caid, "employer", b.employer, "seat", b.seat));
        return map("fairId", f.fairId, "title", f.title, "position", f.position, "startTime", f.startTime,
                "endTime", f.endTime, "content", f.content, "list", booths);
    }

    private static Object search(Map<String, String> p) {
        String q = p.getOrDefault("q", "").trim().toLowerCase();
        List<Object> news = new ArrayList<>(), rec = new ArrayList<>();
        if (!q.isEmpty()) {
            data.entries.stream().sorted(Comparator.comparingLong((Data.Entry e) -> e.date).reversed()).forEach(e -> {
                String text = plainText(e.content);
                if (!e.title.toLowerCase().contains(q) && !text.toLowerCase().contains(q)) return;
                String shortText = text.length() > 60 ? text.substring(0, 60) + "…" : text;
                (e.type == 1 ? news : rec).add(map("cid", e.cid, "caid", e.caid, "type", e.type,
                        "title", e.title, "content", shortText, "date", e.date));
            });
        }
        return map("newsList", news, "recList", rec);
    }

    private static String plainText(String html) {
        return html.replaceAll("<[^>]*>", " ").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&")
                .replaceAll("\\s+", " ").trim();
    }

    private static Object followUnit(Map<String, String> p, Data.User u) {
        Set<Integer> ids = new HashSet<>();
        for (String s : p.getOrDefault("ids", "").split(","))
            if (!s.isBlank()) ids.add(Integer.parseInt(s.trim()));
        data.follows.put(u.username, ids);
        return ok();
    }

    private static Object pushList(Map<String, String> p) {
        Long latest = longParam(p, "latestId"), last = longParam(p, "lastId");
        List<Object> list = data.pushes.stream()
                .filter(m -> latest == null || m.tid > latest)
                .filter(m -> last == null || m.tid < last)
                .sorted(Comparator.comparingInt((Data.Push m) -> m.tid).reversed())
                .limit(PAGE)
                .map(m -> (Object) map("tid", m.tid, "cid", m.cid, "caid", m.caid, "type", m.type,
                        "title", m.title, "comeFrom", m.comeFrom, "sendDate", m.sendDate))
                .toList();
        return map("list", list);
    }

    private static Object bind(Map<String, String> p, Data.User u) {
        String clientId = p.getOrDefault("clientId", "").trim();
        if (clientId.isEmpty()) return fail("缺少clientId");
        data.bindings.put(u.username, clientId);
        return ok();
    }

    private static Object unbind(Data.User u) {
        data.bindings.remove(u.username);
        return ok();
    }

    private static Object logout(String sid) {
        data.sessions.remove(sid);
        return ok();
    }

    private static Object check(Map<String, String> p, Data.User u) {
        data.reads.computeIfAbsent(u.username, k -> new HashSet<>()).add(intParam(p, "cid"));
        return ok();
    }

    private static Reply about() {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>关于金小融</title></head>"
                + "<body><h3>关于金小融</h3><p>金小融是学校就业指导中心的校园求职助手，"
                + "提供校园新闻、招聘信息、招聘会和消息推送。</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply picture(String n) {
        int id;
        try { id = Integer.parseInt(n); } catch (NumberFormatException e) { return NOT_FOUND; }
        if (data.fair(id) == null) return NOT_FOUND;
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.37f) % 1f, 0.5f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---------------------------------------------------------------- parameters

    private static int intParam(Map<String, String> p, String name) {
        String v = p.get(name);
        if (v == null) throw new NumberFormatException("missing " + name);
        return Integer.parseInt(v.trim());
    }

    private static Long longParam(Map<String, String> p, String name) {
        String v = p.get(name);
        return v == null || v.isBlank() ? null : Long.valueOf(v.trim());
    }
}
