package com.dradenix.localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's own HTTP servers: one local server (loopback only) that answers from the
 * data it keeps. The app rewrites every URL scheme://host/path?q to {server}/host/path?q (system
 * property mjweather.server, read by com.dradenix.tool.ServerConfig), so a route is "host/path" with
 * the host as the code writes it. Each area registers its routes in its own class (see the
 * constructor); later parts add theirs there.
 * <ul>
 * <li>Answers are JSON with the envelope {"rc":{"c":0,"p":""}, ...}; an unknown route gets HTTP 404
 * with rc.c 404, a handler error HTTP 500 with rc.c 500.</li>
 * <li>A route marked signed needs ?sign= equal (in any case) to {@link Signature#sign} of the request
 * body, as the app's Digest (stubs/encrypt) makes it; a missing or forged sign gets HTTP 200 with
 * rc.c 403, which the app shows as a server error.</li>
 * </ul>
 * Java API: {@link #start(int)} (0 = a free port) returns the base URL, {@link #stop()},
 * {@link #statUploads()}, {@link #smsCode(String)}, {@link #terminal(String)}, {@link #adRequests()},
 * {@link #adStats()}. The ad socket (AdService) listens one port above the HTTP port. Standalone: main
 * [port] (default 8765, the ad socket 8766).
 */
public class LocalServer {

    /** Answers one request: a JsonElement or other object (sent as JSON), a String or a byte[]. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static LocalServer current;
    /** The requests being answered now. */
    private final AtomicInteger answering = new AtomicInteger();

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Boolean> signed = new HashMap<>();
    private final HttpServer http;
    final StatService stat = new StatService();
    final AccountService account = new AccountService();
    final PartnerAppService partnerApps = new PartnerAppService();
    final PushService push = new PushService();
    final MessageService messages = new MessageService();
    final FeedbackService feedback = new FeedbackService();
    final ProfileService profile = new ProfileService(account);
    final AdService ads = new AdService();
    final AppStoreService appStore = new AppStoreService(account);

    private LocalServer(int port) throws IOException {
        new RegisterService().routes(this);
        stat.routes(this);
        account.routes(this);
        new WeChatService().routes(this);
        new AqiService().routes(this);
        new OperationService().routes(this);
        new LbsService().routes(this);
        new CreditService().routes(this);
        new PayService().routes(this);
        new WeatherService().routes(this);
        new UpgradeService().routes(this);
        partnerApps.routes(this);
        push.routes(this);
        new H5Service().routes(this);
        ads.routes(this);
        new RedPointService().routes(this);
        LiveViewService liveView = new LiveViewService(account, messages);
        profile.liveView = liveView;
        liveView.routes(this);
        new SearchService().routes(this);
        new ForumService(liveView, messages).routes(this);
        new DetailService().routes(this);
        new TyphoonService().routes(this);
        new ShortTimeService().routes(this);
        new VoiceService().routes(this);
        messages.routes(this);
        feedback.routes(this);
        profile.routes(this);
        new AssistShopService().routes(this);
        new FeedService(account, messages).routes(this);
        new IndexService(account).routes(this);
        appStore.routes(this);
        new SkinStoreService().routes(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            answering.incrementAndGet();
            try {
                serve(ex);
            } finally {
                answering.decrementAndGet();
            }
        });
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        try {
            ads.listen(http.getAddress().getPort() + 1);
        } catch (IOException e) {
            http.stop(0);
            throw e;
        }
    }

    /** Starts the server (or returns the running one's URL), e.g. "http://127.0.0.1:41234". */
    public static synchronized String start(int port) throws IOException {
        // port 0: a free port whose next one (the ad socket's) is free too
        for (int tries = 1; current == null; tries++) {
            try {
                current = new LocalServer(port);
            } catch (BindException e) {
                if (port != 0 || tries == 20) {
                    throw e;
                }
            }
        }
        return baseUrl();
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + current.http.getAddress().getPort();
    }

    /** Whether a request is being answered now. */
    public static synchronized boolean answering() {
        return current != null && current.answering.get() > 0;
    }

    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            try {
                current.ads.stop();
            } catch (IOException e) {
                // already closed
            }
            current = null;
        }
    }

    /** The statistics uploads received so far, oldest first. */
    public static synchronized List<StatService.Upload> statUploads() {
        return current.stat.uploads;
    }

    /** The ad requests the ad socket answered, oldest first. */
    public static synchronized List<com.dradenix.launchserver.AdCommonInterface.AdRequest> adRequests() {
        return current.ads.requests;
    }

    /** The ad statistics records received (adPrint, adStat), oldest first. */
    public static synchronized List<AdService.Stat> adStats() {
        return current.ads.stats;
    }

    /** The last SMS code the server "sent" to this mobile number, or null. */
    public static synchronized String smsCode(String mobile) {
        return current.account.codes.get(mobile);
    }

    /** How often the app reported action (showApplication, downLoadApplication ...) for partner app id. */
    public static synchronized int partnerAppCount(String action, String id) {
        return current.partnerApps.counts.getOrDefault(action + "/" + id, 0);
    }

    /** How often the app store reported action (download, downloadSuccess, install ...) for app id. */
    public static synchronized int appStoreCount(String action, String id) {
        return current.appStore.counts.getOrDefault(action + "/" + id, 0);
    }

    /** The settings the push terminal (client id) last synced, as text, or null when it never synced. */
    public static synchronized JsonObject terminal(String clientId) {
        synchronized (current.push) {
            JsonObject settings = current.push.terminals.get(clientId);
            return settings == null ? null : settings.deepCopy();
        }
    }

    /** Delivers a message (MsgInfo fields: content, from_nick ...) of kind type (2, 3, 11, 15) to user snsId. */
    public static synchronized void deliverMessage(String snsId, int type, JsonObject message) {
        current.messages.deliver(snsId, type, message);
    }

    /** The support team answers user snsId's feedback. */
    public static synchronized void replyFeedback(String snsId, String content) {
        current.feedback.add(snsId, "1", content, null);
    }

    /** What was kept: campaign replies, product reviews (as JSON), uploaded logs, password reset mails. */
    public static synchronized List<JsonObject> campaignReplies() {
        return current.messages.campaignReplies;
    }

    public static synchronized List<JsonObject> reviews() {
        return current.profile.reviews;
    }

    public static synchronized List<byte[]> logUploads() {
        return current.feedback.logs;
    }

    public static synchronized List<String> resetMails() {
        return current.profile.resetMails;
    }

    /** User snsId's profile as the server keeps it (a copy), and the users reported. */
    public static synchronized JsonObject user(String snsId) {
        return current.account.user(snsId).deepCopy();
    }

    public static synchronized List<JsonObject> userReports() {
        return current.profile.reports;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("local server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }

    /**
     * Adds a route; key is "host/path" as the app's code writes the URL, e.g. "stat.weather.example/aMoUp".
     * A key ending in "/" also answers every path below it that has no route of its own.
     */
    public void route(String key, boolean isSigned, Handler handler) {
        routes.put(key, handler);
        signed.put(key, isSigned);
    }

    /** {"rc":{"c":0,"p":""}} */
    public static JsonObject ok() {
        return fail(0, "");
    }

    /** The envelope with the fields of body (an object; a JsonObject is copied) added. */
    public static JsonObject ok(Object body) {
        JsonObject out = body instanceof JsonObject ? ((JsonObject) body).deepCopy() : GSON.toJsonTree(body).getAsJsonObject();
        out.add("rc", ok().get("rc"));
        return out;
    }

    public static JsonObject fail(int code, String prompt) {
        JsonObject rc = new JsonObject();
        rc.addProperty("c", code);
        rc.addProperty("p", prompt);
        JsonObject out = new JsonObject();
        out.add("rc", rc);
        return out;
    }

    /** Reads a data file of stubs/server/data (on the test class path under localserver/). */
    static JsonObject data(String name) {
        try (InputStream in = LocalServer.class.getResourceAsStream("/localserver/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(name, e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            Req req = new Req(ex);
            String key = req.host + "/" + req.path;
            Handler handler = routes.get(key);
            for (String prefix : routes.keySet()) {
                if (handler == null && prefix.endsWith("/") && key.startsWith(prefix)) {
                    key = prefix;
                    handler = routes.get(key);
                }
            }
            if (handler == null) {
                status = 404;
                out = fail(404, "no route " + key);
            } else if (signed.get(key) && !Signature.check(req.bodyText(), req.query("sign"))) {
                out = fail(403, "bad sign");
            } else {
                out = handler.handle(req);
            }
        } catch (Exception e) {
            status = 500;
            out = fail(500, String.valueOf(e));
        }
        byte[] bytes;
        String type;
        if (out instanceof byte[]) {
            bytes = (byte[]) out;
            type = "application/x-protobuf";
        } else if (out instanceof String) {
            bytes = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = ((String) out).startsWith("<html>") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8";
        } else {
            bytes = GSON.toJson(out instanceof JsonElement ? (JsonElement) out : GSON.toJsonTree(out))
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            // a body of over a megabyte (an app's package) comes at a phone's download speed, 2 MB/s, so that
            // its download takes the time that shows its progress
            for (int at = 0; at < bytes.length; at += 64 * 1024) {
                os.write(bytes, at, Math.min(64 * 1024, bytes.length - at));
                if (bytes.length > 1024 * 1024) Thread.sleep(32);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** One request: host and path from the rewritten URL, query, body, JSON params or multipart parts. */
    public static final class Req {
        public final String method;
        public final String host;
        public final String path;
        public final byte[] body;
        private final Map<String, String> query = new HashMap<>();
        private final Map<String, Part> parts = new HashMap<>();
        private JsonObject json;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            String p = ex.getRequestURI().getPath().substring(1);
            int slash = p.indexOf('/');
            host = slash < 0 ? p : p.substring(0, slash);
            path = slash < 0 ? "" : p.substring(slash + 1);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int eq = pair.indexOf('=');
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher m = type == null ? null : Pattern.compile("multipart/.*boundary=\"?([^\";]+)").matcher(type);
            if (m != null && m.find()) {
                readParts(m.group(1));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        public String query(String name) {
            return query.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A value of the JSON body's "params" object as text, or null when absent. */
        public String param(String name) {
            return text(section("params"), name);
        }

        /** A value of the JSON body's "common" object (identifier, uid, sid, snsid ...) as text, or null. */
        public String common(String name) {
            return text(section("common"), name);
        }

        public Part part(String name) {
            return parts.get(name);
        }

        /** A multipart text field, or null. */
        public String form(String name) {
            Part part = parts.get(name);
            return part == null ? null : new String(part.data, StandardCharsets.UTF_8);
        }

        private JsonObject section(String name) {
            if (json == null) {
                json = body.length == 0 ? new JsonObject() : JsonParser.parseString(bodyText()).getAsJsonObject();
            }
            return json.has(name) ? json.getAsJsonObject(name) : new JsonObject();
        }

        private static String text(JsonObject o, String name) {
            JsonElement e = o.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        private void readParts(String boundary) {
            byte[] all = new byte[body.length + 2];
            all[0] = '\r';
            all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(all, delimiter, 0);
            while (at >= 0 && all[at + delimiter.length] != '-') {
                int head = at + delimiter.length + 2;
                int data = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head) + 4;
                int next = indexOf(all, delimiter, data);
                String headers = new String(all, head, data - 4 - head, StandardCharsets.UTF_8);
                parts.put(find(headers, "\\bname=\"([^\"]*)\""), new Part(find(headers, "filename=\"([^\"]*)\""),
                        find(headers, "(?i)content-type: *(\\S+)"), Arrays.copyOfRange(all, data, next)));
                at = next;
            }
        }

        private static String find(String s, String regex) {
            Matcher m = Pattern.compile(regex).matcher(s);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int i = from; i <= a.length - b.length; i++) {
                for (int j = 0; j < b.length; j++) {
                    if (a[i + j] != b[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** A multipart part: file name (null for a text field), content type and bytes. */
    public static final class Part {
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String filename, String contentType, byte[] data) {
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }
}
