package schoolserver;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * A small working replacement of the school's servers (school.example, oauth.portal.example,
 * media.example, media.study.example, app.example and any other host), for runs and tests of the
 * app. Its state is seeded from stubs/server/school-data.json and every answer is computed from that
 * state and the request (SchoolApi). It listens on one local port as an HTTP proxy: the JVM's
 * http(s).proxyHost/Port point at it (setProxy), so the app keeps its URLs. Plain requests come in
 * absolute form; https comes as CONNECT, answered with TLS under a certificate made at start with
 * the JDK's keytool, which trustCertificate() makes this JVM trust.
 */
public class SchoolServer {

    public static final String DEFAULT_DATA = "stubs/server/school-data.json";
    private static final String PASS = "schoolserver";
    private static final String ALIAS = "school";
    /** JVM-wide, so every class loader (Robolectric sandboxes) uses the same certificate. */
    private static final String KEYSTORE_PROPERTY = "schoolserver.keystore";

    private ServerSocket serverSocket;
    private SchoolApi api;
    private SSLContext tls;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastParams = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());
    private final Set<String> secure = Collections.synchronizedSet(new HashSet<>());
    private volatile CountDownLatch held = new CountDownLatch(0);

    // ---- life cycle ----

    /** Starts on an ephemeral port of this machine with the default data file; returns the port. */
    public int start() throws IOException {
        return start(DEFAULT_DATA);
    }

    public int start(String dataPath) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataPath), StandardCharsets.UTF_8)) {
            api = new SchoolApi(new Gson().fromJson(reader, SchoolApi.Data.class));
        }
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore(), PASS.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "school-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return port();
    }

    public void stop() throws IOException {
        if (serverSocket != null) serverSocket.close();
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Points this JVM's HTTP and HTTPS proxy at this server. */
    public void useAsProxy() {
        setProxy(serverSocket.getInetAddress().getHostAddress(), port());
    }

    public static void setProxy(String host, int port) {
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyHost", host);
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Makes this JVM's default TLS (SSLContext and HttpsURLConnection) trust the server's certificate. */
    public static void trustCertificate() throws IOException {
        try {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry(ALIAS, keyStore().getCertificate(ALIAS));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(context);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The key pair and certificate (RSA 2048, self-signed, for the school's hosts), made once per JVM. */
    private static synchronized KeyStore keyStore() throws IOException {
        String path = System.getProperty(KEYSTORE_PROPERTY);
        if (path == null) {
            File dir = Files.createTempDirectory("schoolserver").toFile();
            File file = new File(dir, "server.p12");
            String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=school.example",
                    "-ext", "SAN=dns:school.example,dns:*.school.example,dns:oauth.portal.example,"
                            + "dns:media.example,dns:media.study.example,dns:app.example,dns:localhost",
                    "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            try {
                if (p.waitFor() != 0) throw new IOException("keytool failed: " + output);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            file.deleteOnExit();
            dir.deleteOnExit();
            path = file.getPath();
            System.setProperty(KEYSTORE_PROPERTY, path);
        }
        try (InputStream in = new FileInputStream(path)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, PASS.toCharArray());
            return ks;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    // ---- state for tests ----

    /** A fresh access token for a user of the data file, as a right login would hand out. */
    public String tokenFor(String username) {
        synchronized (api) {
            return api.newToken(api.userByName(username));
        }
    }

    /** The token no longer counts: requests carrying it get code 300 (checkUserAlive 301). */
    public void expireToken(String token) {
        synchronized (api) {
            api.tokens.remove(token);
        }
    }

    /** The user's watch records, newest first, as userCourseViewList answers them. */
    public List<Map<String, Object>> records(String username) {
        synchronized (api) {
            return api.recordRows(api.userByName(username));
        }
    }

    /** Last reported position, in seconds, of a course ware for a user (0 when none). */
    public int position(String username, int coursewareId) {
        synchronized (api) {
            return api.position(api.userByName(username).userId, "w" + coursewareId);
        }
    }

    /** Last reported position, in seconds, of a whole course (reports without a course ware). */
    public int coursePosition(String username, int courseId) {
        synchronized (api) {
            return api.position(api.userByName(username).userId, "c" + courseId);
        }
    }

    /** Watched share 0..100 of a course for a user, as the record's progress shows it. */
    public int progress(String username, int courseId) {
        synchronized (api) {
            return api.percent(api.userByName(username).userId, api.course(courseId));
        }
    }

    public int likeCount(int courseId) {
        synchronized (api) {
            return api.course(courseId).like_count;
        }
    }

    public String password(String username) {
        synchronized (api) {
            return api.userByName(username).password;
        }
    }

    /** The code last sent to a phone, or null. */
    public String verifyCode(String phone) {
        synchronized (api) {
            return api.verifyCodes.get(phone);
        }
    }

    /** Versions other than this one are told to update. */
    public void setNewestVersion(String versionName) {
        synchronized (api) {
            api.data.newestVersion.versionName = versionName;
        }
    }

    /** Adds a campus network (e.g. "127.0.0.0/8") of the data file's first campus (its domain and user). */
    public void addCampusNetwork(String cidr) {
        synchronized (api) {
            SchoolApi.Campus first = api.data.campusNetworks.get(0);
            SchoolApi.Campus campus = new SchoolApi.Campus();
            campus.cidr = cidr;
            campus.domain = first.domain;
            campus.username = first.username;
            api.data.campusNetworks.add(campus);
        }
    }

    /** Requests received so far, oldest first, as "METHOD /path" (no host, no query). */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** Answers wait until release(), as over a slow network. */
    public void hold() {
        held = new CountDownLatch(1);
    }

    public void release() {
        held.countDown();
    }

    /** Whether the last request to a path came over TLS. */
    public boolean secure(String path) {
        return secure.contains(path);
    }

    /** From now on a path is answered with this body (HTTP 200), whatever the request, as a broken server would. */
    public void answer(String path, String body) {
        bodies.put(path, body);
    }

    /** Query and form fields of the last request to a path, or null. */
    public Map<String, String> lastParams(String path) {
        return lastParams.get(path);
    }

    // ---- HTTP ----

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread t = new Thread(() -> serve(socket), "school-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            SchoolApi.Request r = readRequest(s.getInputStream());
            if (r == null) return;
            r.remote = s.getInetAddress();
            if ("CONNECT".equals(r.method)) {
                OutputStream out = s.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, r.host, s.getPort(), false)) {
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    SchoolApi.Request inner = readRequest(ssl.getInputStream());
                    if (inner == null) return;
                    if (inner.host == null) inner.host = r.host;
                    inner.remote = s.getInetAddress();
                    inner.secure = true;
                    answer(inner, ssl.getOutputStream());
                }
            } else {
                answer(r, s.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    private void answer(SchoolApi.Request r, OutputStream out) throws IOException {
        requests.add(r.method + " " + r.path);
        lastParams.put(r.path, r.params);
        if (r.secure) secure.add(r.path); else secure.remove(r.path);
        try {
            held.await();
        } catch (InterruptedException e) {
            return;
        }
        SchoolApi.Response resp;
        try {
            synchronized (api) {
                resp = bodies.containsKey(r.path) ? new SchoolApi.Response(200, "application/json;charset=UTF-8",
                        bodies.get(r.path).getBytes(StandardCharsets.UTF_8)) : api.handle(r);
            }
        } catch (RuntimeException e) {
            resp = new SchoolApi.Response(500, "text/plain;charset=UTF-8", e.toString().getBytes(StandardCharsets.UTF_8));
        }
        String head = "HTTP/1.1 " + resp.status + (resp.status == 200 ? " OK" : resp.status == 400 ? " Bad Request"
                : resp.status == 404 ? " Not Found" : " Internal Server Error")
                + "\r\nContent-Type: " + resp.type + "\r\nContent-Length: " + resp.body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(resp.body);
        out.flush();
    }

    /** Request line (absolute form, origin form or CONNECT host:port), headers, body, form fields. */
    private static SchoolApi.Request readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        line = new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        SchoolApi.Request r = new SchoolApi.Request();
        int first = line.indexOf(' ');
        int last = line.lastIndexOf(' ');
        r.method = line.substring(0, first);
        String target = last > first ? line.substring(first + 1, last) : line.substring(first + 1);
        for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
            int colon = h.indexOf(':');
            if (colon > 0) r.headers.put(h.substring(0, colon).trim().toLowerCase(Locale.ROOT), h.substring(colon + 1).trim());
        }
        if ("CONNECT".equals(r.method)) {
            r.host = target.contains(":") ? target.substring(0, target.lastIndexOf(':')) : target;
            r.path = target;
            return r;
        }
        if (target.startsWith("http://") || target.startsWith("https://")) {
            String rest = target.substring(target.indexOf("//") + 2);
            int slash = rest.indexOf('/');
            r.host = slash < 0 ? rest : rest.substring(0, slash);
            target = slash < 0 ? "/" : rest.substring(slash);
        } else {
            r.host = r.headers.get("host");
        }
        if (r.host != null && r.host.contains(":")) r.host = r.host.substring(0, r.host.indexOf(':'));
        int q = target.indexOf('?');
        r.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) parseForm(target.substring(q + 1), r.params);
        byte[] body = readBody(in, r.headers);
        String type = r.headers.getOrDefault("content-type", "");
        if (body.length > 0 && (type.isEmpty() || type.contains("x-www-form-urlencoded"))) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String size = readLine(in); size != null; size = readLine(in)) {
                int n = Integer.parseInt(size.split(";")[0].trim(), 16);
                if (n == 0) break;
                out.write(in.readNBytes(n));
                readLine(in);
            }
            return out.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length.trim()));
    }

    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** One CRLF-terminated line, read byte by byte so nothing past it is consumed (CONNECT then TLS). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
