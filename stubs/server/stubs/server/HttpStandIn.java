// Stand-in for the HTTP(S) services the app calls at fixed addresses: the SDK server's
// api/v1/user/login_by_open (test2.sdk-server.example and gapi.sdk-server.example), which needs
// the platform's access token, WeChat's sns/oauth2/access_token and sns/userinfo
// (api.weixin.qq.com), Weibo's 2/users/show.json and 2/short_url/shorten.json (api.weibo.com), and
// a small PNG for any other GET (share covers, heads).
// It is reached through the JVM's proxy settings: https through a CONNECT tunnel to a server whose
// certificate (one for all those names, signed by a CA made at run time) the run trusts through
// javax.net.ssl.trustStore, plain http through a server that reads the absolute URL of each
// request line. Every answer is computed from the request.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * Answers HTTPS and plain HTTP requests on two loopback MockWebServers reached through the JVM's
 * proxy properties. The constructor builds a CA and a certificate for HOST_NAMES, stores the CA in
 * a temporary PKCS12 trust store and sets the trust and proxy properties, so start() must run
 * before any HTTP client is made; stop() clears them. Answers turns CONNECT into a TLS upgrade,
 * rebuilds each request's URL and form fields and passes them to answer(), which picks a reply by
 * host and path. Replies come from SHA-256 prefixes of the input, so equal requests get equal
 * tokens and profiles, and login ids stay fixed per from and openId.
 */
public final class HttpStandIn {
    /** The names the certificate covers: the fixed hosts, and those of covers and heads. */
    public static final String[] HOST_NAMES = {
            "api.weixin.qq.com", "api.weibo.com",
            "test2.sdk-server.example", "gapi.sdk-server.example",
            "pic.yesky.com", "thirdwx.qlogo.cn", "tvax1.sinaimg.cn", "graph.qq.com",
            "localhost",
            "*.weixin.qq.com", "*.qq.com", "*.weibo.com", "*.weibo.cn", "*.sinaimg.cn",
            "*.qlogo.cn", "*.sdk-server.example", "*.yesky.com", "*.mlinks.cc",
    };

    /** The user ids the SDK server stand-in gives start here, far from those the game service registers. */
    public static final long FIRST_USER_ID = 500001;

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRUST_PASSWORD = "stand-in";

    // MockWebServer logs each connection and request at INFO; only its warnings are kept.
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private static HttpStandIn instance;

    private final MockWebServer tunnel = new MockWebServer();
    private final MockWebServer plain = new MockWebServer();
    private final File trustStore;
    private final Map<String, Long> users = new ConcurrentHashMap<String, Long>();
    private final AtomicLong nextUserId = new AtomicLong(FIRST_USER_ID);
    private final byte[] image = png(16, 16, 0x3F, 0x9A, 0xE0);

    /**
     * Starts the stand-in once per JVM and points the proxy and trust settings at it; later calls
     * return the same one. Call it before any HTTP client is made: a client keeps the trust it was
     * made with.
     */
    public static synchronized HttpStandIn start() {
        if (instance == null) {
            try {
                instance = new HttpStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("HTTP stand-in did not start", e);
            }
        }
        return instance;
    }

    private HttpStandIn() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        HeldCertificate ca = new HeldCertificate.Builder()
                .certificateAuthority(0)
                .commonName("HTTP stand-in CA")
                .build();
        HeldCertificate.Builder site = new HeldCertificate.Builder()
                .commonName("HTTP stand-in")
                .signedBy(ca);
        for (String name : HOST_NAMES) {
            site.addSubjectAlternativeName(name);
        }
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(site.build(), ca.certificate())
                .build();

        trustStore = File.createTempFile("http-stand-in", ".p12");
        trustStore.deleteOnExit();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("http-stand-in-ca", ca.certificate());
        OutputStream out = new FileOutputStream(trustStore);
        try {
            store.store(out, TRUST_PASSWORD.toCharArray());
        } finally {
            out.close();
        }

        tunnel.useHttps(new LazyServerSockets(serverCertificates), true);
        // HTTP/1.1 only: every request then comes with its Host header.
        tunnel.setProtocolNegotiationEnabled(false);
        tunnel.setDispatcher(new Answers(true));
        plain.setDispatcher(new Answers(false));
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        tunnel.start(loopback, 0);
        plain.start(loopback, 0);

        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getPort()));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(plain.getPort()));
    }

    /** The port https goes to (the CONNECT tunnel). */
    public int httpsPort() {
        return tunnel.getPort();
    }

    /** The port plain http goes to. */
    public int httpPort() {
        return plain.getPort();
    }

    /** How many requests both servers have taken. */
    public int requestCount() {
        return tunnel.getRequestCount() + plain.getRequestCount();
    }

    /** The user id the SDK server stand-in gave (or would give next time) for from and openId. */
    public long userIdFor(String from, String openId) {
        String key = from + "\n" + openId;
        Long id = users.get(key);
        if (id == null) {
            synchronized (users) {
                id = users.get(key);
                if (id == null) {
                    id = nextUserId.getAndIncrement();
                    users.put(key, id);
                }
            }
        }
        return id;
    }

    /** Stops both servers and clears the settings start() made. */
    public static synchronized void stop() {
        if (instance == null) {
            return;
        }
        for (String key : new String[]{"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
                "javax.net.ssl.trustStoreType", "https.proxyHost", "https.proxyPort", "http.proxyHost",
                "http.proxyPort"}) {
            System.clearProperty(key);
        }
        try {
            instance.tunnel.shutdown();
        } catch (IOException ignored) {
        }
        try {
            instance.plain.shutdown();
        } catch (IOException ignored) {
        }
        instance.trustStore.delete();
        instance = null;
    }

    /**
     * The server end of TLS, made at the first connection from the TLS provider that leads then.
     * Robolectric puts Conscrypt first when the app's environment is set up, after start() may
     * have run; a context made before that (the JDK's) fails its handshakes once Conscrypt leads.
     */
    private static final class LazyServerSockets extends SSLSocketFactory {
        private final HandshakeCertificates certificates;
        private SSLSocketFactory delegate;

        LazyServerSockets(HandshakeCertificates certificates) {
            this.certificates = certificates;
        }

        private synchronized SSLSocketFactory delegate() {
            if (delegate == null) {
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(new KeyManager[]{certificates.keyManager()},
                            new TrustManager[]{certificates.trustManager()}, new SecureRandom());
                    delegate = context.getSocketFactory();
                } catch (Exception e) {
                    throw new IllegalStateException("no TLS for the HTTP stand-in", e);
                }
            }
            return delegate;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate().getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate().getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return delegate().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return delegate().createSocket(host, port);
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return delegate().createSocket(host, port, localHost, localPort);
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return delegate().createSocket(host, port);
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
                throws IOException {
            return delegate().createSocket(address, port, localAddress, localPort);
        }
    }

    private final class Answers extends Dispatcher {
        private final boolean tunnelled;

        Answers(boolean tunnelled) {
            this.tunnelled = tunnelled;
        }

        /** On the tunnel server the connection's first request is CONNECT, then TLS starts. */
        @Override
        public MockResponse peek() {
            return tunnelled
                    ? new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
                    : super.peek();
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            if ("CONNECT".equals(request.getMethod())) {
                return new MockResponse().setResponseCode(200)
                        .setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
            HttpUrl url = urlOf(request, tunnelled);
            if (url == null) {
                return new MockResponse().setResponseCode(400).setBody("bad request line");
            }
            try {
                return answer(request.getMethod(), url, form(request));
            } catch (RuntimeException e) {
                return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
            }
        }
    }

    private MockResponse answer(String method, HttpUrl url, Map<String, String> form) {
        String host = url.host();
        String path = url.encodedPath();
        if ("POST".equals(method) && host.endsWith("sdk-server.example")
                && path.endsWith("/api/v1/user/login_by_open")) {
            return loginByOpen(form);
        }
        if ("api.weixin.qq.com".equals(host) && "/sns/oauth2/access_token".equals(path)) {
            return weChatAccessToken(param(url, form, "code"));
        }
        if ("api.weixin.qq.com".equals(host) && "/sns/userinfo".equals(path)) {
            return weChatUserInfo(param(url, form, "openid"), param(url, form, "access_token"));
        }
        if ("api.weibo.com".equals(host) && "/2/users/show.json".equals(path)) {
            return weiboUser(param(url, form, "uid"), param(url, form, "access_token"));
        }
        if ("api.weibo.com".equals(host) && "/2/short_url/shorten.json".equals(path)) {
            return weiboShorten(url);
        }
        // Any other GET, on any host and path, gets this same 16 by 16 PNG with status 200, where
        // a real host would serve its own content or a 404.
        if ("GET".equals(method)) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image));
        }
        return new MockResponse().setResponseCode(404).setBody("no stand-in for " + method + " " + url);
    }

    // SDK server: a user id and token for from + openId, the same pair keeping its id; the
    // platform's access token is required.
    private MockResponse loginByOpen(Map<String, String> form) {
        String from = value(form.get("from"));
        String openId = value(form.get("openId"));
        JsonObject body = new JsonObject();
        if (openId.isEmpty()) {
            body.addProperty("status", 422);
            body.addProperty("desc", "openId is required");
            return json(body);
        }
        if (value(form.get("accessToken")).isEmpty()) {
            body.addProperty("status", 401);
            body.addProperty("desc", "accessToken is required");
            return json(body);
        }
        long userId = userIdFor(from, openId);
        body.addProperty("status", 0);
        body.addProperty("desc", "ok");
        body.addProperty("userId", String.valueOf(userId));
        body.addProperty("token", GameService.tokenFor(userId));
        return json(body);
    }

    // WeChat: token and openid from the authorization code.
    private MockResponse weChatAccessToken(String code) {
        // Any non-empty code gives a token here, and the same code always gives the same one;
        // appid, secret and grant_type are never read, whereas WeChat checks them and rejects a
        // code that is unknown or already used.
        JsonObject body = new JsonObject();
        if (code.isEmpty()) {
            body.addProperty("errcode", 40029);
            body.addProperty("errmsg", "invalid code");
            return json(body);
        }
        body.addProperty("access_token", "wxat_" + hash(code, 24));
        body.addProperty("expires_in", 7200);
        body.addProperty("refresh_token", "wxrt_" + hash("refresh:" + code, 24));
        body.addProperty("openid", "o" + hash("openid:" + code, 27));
        body.addProperty("scope", "snsapi_userinfo");
        return json(body);
    }

    // WeChat: the profile of an openid.
    private MockResponse weChatUserInfo(String openId, String accessToken) {
        JsonObject body = new JsonObject();
        // The token is only checked for being present, not matched to the openid, unlike WeChat,
        // which rejects a token that was not issued for that openid.
        if (openId.isEmpty() || accessToken.isEmpty()) {
            body.addProperty("errcode", 41001);
            body.addProperty("errmsg", "access_token or openid missing");
            return json(body);
        }
        String tag = hash(openId, 6);
        body.addProperty("openid", openId);
        body.addProperty("nickname", "WeChat user " + tag);
        body.addProperty("sex", (tag.charAt(0) % 2) + 1);
        body.addProperty("language", "zh_CN");
        body.addProperty("city", "");
        body.addProperty("province", "");
        body.addProperty("country", "CN");
        body.addProperty("headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + hash("head:" + openId, 16) + "/132");
        body.add("privilege", new JsonArray());
        body.addProperty("unionid", "u" + hash("unionid:" + openId, 27));
        return json(body);
    }

    // Weibo: the profile of a uid.
    private MockResponse weiboUser(String uid, String accessToken) {
        JsonObject body = new JsonObject();
        // Any non-empty access token passes here, while Weibo rejects a token it did not issue;
        // the profile comes from the uid alone.
        if (uid.isEmpty() || accessToken.isEmpty()) {
            body.addProperty("error", "invalid_access_token");
            body.addProperty("error_code", 21332);
            body.addProperty("request", "/2/users/show.json");
            return json(body).setResponseCode(400);
        }
        String tag = hash(uid, 6);
        body.addProperty("id", uid);
        body.addProperty("idstr", uid);
        body.addProperty("screen_name", "weibo_" + tag);
        body.addProperty("name", "Weibo user " + tag);
        body.addProperty("province", "11");
        body.addProperty("city", "1");
        body.addProperty("description", "");
        body.addProperty("gender", tag.charAt(0) % 2 == 0 ? "m" : "f");
        body.addProperty("lang", "zh-cn");
        body.addProperty("avatar_large", "https://tvax1.sinaimg.cn/large/" + hash("head:" + uid, 16) + ".jpg");
        return json(body);
    }

    // Weibo: a short link for each url_long.
    private MockResponse weiboShorten(HttpUrl url) {
        JsonArray urls = new JsonArray();
        for (String longUrl : url.queryParameterValues("url_long")) {
            JsonObject entry = new JsonObject();
            boolean ok = longUrl != null && !longUrl.isEmpty();
            entry.addProperty("result", ok);
            entry.addProperty("url_short", ok ? "http://t.cn/" + hash(longUrl, 7) : "");
            entry.addProperty("url_long", longUrl == null ? "" : longUrl);
            entry.addProperty("type", 0);
            urls.add(entry);
        }
        JsonObject body = new JsonObject();
        body.add("urls", urls);
        return json(body);
    }

    private static MockResponse json(JsonObject body) {
        return new MockResponse()
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** The request's URL: the tunnel's path with its Host header, or the absolute URL of a proxied http request line. */
    private static HttpUrl urlOf(RecordedRequest request, boolean tunnelled) {
        String line = request.getRequestLine();
        int start = line.indexOf(' ');
        int end = line.lastIndexOf(' ');
        if (start < 0 || end <= start) {
            return null;
        }
        String target = line.substring(start + 1, end);
        if (target.startsWith("http://") || target.startsWith("https://")) {
            return HttpUrl.parse(target);
        }
        String host = request.getHeader("Host");
        if (host == null) {
            return null;
        }
        return HttpUrl.parse((tunnelled ? "https://" : "http://") + host + target);
    }

    /** The fields of a form body. */
    private static Map<String, String> form(RecordedRequest request) {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return fields;
        }
        String body = request.getBody().clone().readString(UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(key), decode(value));
        }
        return fields;
    }

    private static String param(HttpUrl url, Map<String, String> form, String name) {
        String value = form.get(name);
        if (value == null) {
            value = url.queryParameter(name);
        }
        return value(value);
    }

    private static String value(String value) {
        return value == null ? "" : value.trim();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first length hex digits of the SHA-256 of text. */
    private static String hash(String text, int length) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8));
            String hex = String.format("%064x", new BigInteger(1, digest));
            return hex.substring(0, Math.min(length, hex.length()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one colour, width x height, 8-bit RGB. */
    static byte[] png(int width, int height, int red, int green, int blue) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < height; y++) {
                raw.write(0); // filter: none
                for (int x = 0; x < width; x++) {
                    raw.write(red);
                    raw.write(green);
                    raw.write(blue);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (!deflater.finished()) {
                packed.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();

            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter set, no interlace

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            writeChunk(png, "IHDR", header.toByteArray());
            writeChunk(png, "IDAT", packed.toByteArray());
            writeChunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(UTF_8);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
