// Stand-in for the app's backend: REST under /api/ (envelope, auth, app config) and the chat
// WebSocket, with all data in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    interface Handler { JsonElement run(Req r); }

    static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    static final class Part { String fileName; byte[] bytes; }

    static final class Req {
        private static final Pattern ARRAY_KEY = Pattern.compile("(.+)\\[\\d*\\]");
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Usr me;

        void add(String k, String v) {
            Matcher m = ARRAY_KEY.matcher(k);
            params.computeIfAbsent(m.matches() ? m.group(1) : k, x -> new ArrayList<>()).add(v);
        }
        List<String> list(String k) { return params.getOrDefault(k, Collections.emptyList()); }
        String str(String k) { List<String> l = list(k); return l.isEmpty() || l.get(0).isEmpty() ? null : l.get(0); }
        String need(String k) {
            String v = str(k);
            if (v == null) throw new Fail("Не указан параметр " + k);
            return v;
        }
        double dbl(String k) {
            try { return Double.parseDouble(need(k)); } catch (NumberFormatException e) { throw new Fail("Неверное значение параметра " + k); }
        }
        int num(String k) { return (int) dbl(k); }
        Integer opt(String k) { return str(k) == null ? null : num(k); }
    }

    static final class Usr {
        int id, gender, regStatus, verStatus, countryId, cityId, subId;
        String phone, name, email;
        Integer frontId, backId, verCode, verFileId, setCityId;
        long createdAt = now(), updatedAt = now(), subStart, subEnd;
        final JsonObject profile = new JsonObject();
        List<Integer> photoIds = new ArrayList<>();
        Double lat, lon;
        final JsonObject prefs = new JsonObject();
        int push = 1, pushFull = 1, pushShort, byPrefs, searchBy, radius = 50;
        double matchingPercent = 0.5;
        final Map<Integer, Integer> likes = new HashMap<>();
        final List<Long> likeTimes = new ArrayList<>();
        final Map<Integer, boolean[]> reviews = new HashMap<>();
        final Set<String> pushTokens = new HashSet<>();

        boolean premium() { return subEnd > now(); }
    }

    static final Gson GSON = new Gson();
    private static final String[][] PURCHASES = {
            {"Премиум на 1 месяц", "premium_1m", "30"}, {"Премиум на 3 месяца", "premium_3m", "90"}};

    final Map<String, Handler> api = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    final Map<Integer, Usr> users = new LinkedHashMap<>();
    private final Map<String, Usr> accounts = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    final Random random = new Random();
    final JsonObject config = buildConfig();
    final Profiles profiles;
    final Search search;
    final Chats chats;
    private int seq;
    private HttpServer http;
    private ExecutorService executor;
    private Ws ws;

    private StubServer() {
        api.put("project/open/app-settings/app-settings", r -> obj("appConfig", config));
        api.put("common/auth/send-sms", this::sendSms);
        api.put("common/auth/login-by-phone", this::loginByPhone);
        api.put("common/auth/login-by-fb", r -> {
            r.need("token");
            return token(account("fb:" + r.need("fbId")));
        });
        api.put("common/auth/login-by-vk", r -> {
            r.need("token");
            Usr u = account("vk:" + r.need("vkId"));
            if (r.str("email") != null) u.email = r.str("email");
            return token(u);
        });
        api.put("common/auth/password-restore", r -> {
            String email = r.need("email");
            return obj("success", users.values().stream().anyMatch(u -> email.equals(u.email)));
        });
        open.addAll(api.keySet());
        profiles = new Profiles(this);
        search = new Search(this);
        chats = new Chats(this);
        new Settings(this);
    }

    public static StubServer start(int httpPort, int wsPort) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
            s.http.createContext("/", s::handle);
            s.executor = Executors.newCachedThreadPool();
            s.http.setExecutor(s.executor);
            s.http.start();
            s.ws = s.new Ws(wsPort);
            s.ws.start();
            s.ws.started.await();
            if (s.ws.failure != null) throw new IllegalStateException(s.ws.failure);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return s;
    }

    public int httpPort() { return http.getAddress().getPort(); }

    public int wsPort() { return ws.getPort(); }

    public String apiUrl() { return "http://127.0.0.1:" + httpPort() + "/api/"; }

    public String wsUrl() { return "ws://127.0.0.1:" + wsPort() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        try {
            ws.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized String smsCode(String phone) { return smsCodes.get(normPhone(phone)); }

    public synchronized Set<String> pushTokens(String phone) { return new HashSet<>(byPhone(phone).pushTokens); }

    /** Whether the user's app holds the chat WebSocket open. */
    public synchronized boolean online(String phone) {
        int id = byPhone(phone).id;
        for (WebSocket c : ws.getConnections()) {
            if (Integer.valueOf(id).equals(c.getAttachment())) return true;
        }
        return false;
    }

    /** Closes the user's chat WebSocket from the server's side, as a server restart would. */
    public synchronized void drop(String phone) {
        int id = byPhone(phone).id;
        for (WebSocket c : ws.getConnections()) {
            if (Integer.valueOf(id).equals(c.getAttachment())) c.close();
        }
    }

    public synchronized void moderate(String phone) {
        Usr u = byPhone(phone);
        u.regStatus = 2;
        u.updatedAt = now();
        send(u.id, obj("type", "acceptedRegistration"));
    }

    /** The moderators ask the user to verify the account (verificationStatus 1). */
    public synchronized void requireVerification(String phone) {
        byPhone(phone).verStatus = 1;
    }

    public synchronized void expireToken(String phone) {
        Usr u = byPhone(phone);
        tokens.values().removeIf(id -> id == u.id);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8306);
        System.out.println("API: " + s.apiUrl());
        System.out.println("WebSocket: " + s.wsUrl());
        Thread.currentThread().join();
    }

    static long now() { return System.currentTimeMillis() / 1000; }

    int nextId() { return ++seq; }

    String baseUrl() { return "http://127.0.0.1:" + httpPort() + "/"; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    Usr user(int id) {
        Usr u = users.get(id);
        if (u == null) throw new Fail("Пользователь не найден");
        return u;
    }

    // transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String type = "application/json; charset=UTF-8";
        if (path.startsWith("/files/")) {
            Profiles.FileRec f;
            synchronized (this) {
                f = profiles.files.get(path.substring(7).matches("\\d+") ? Integer.parseInt(path.substring(7)) : -1);
            }
            if (f == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            type = f.mime;
            out = f.bytes;
        } else {
            Req r = parse(ex);
            JsonObject reply;
            synchronized (this) {
                reply = call(path.startsWith("/api/") ? path.substring(5) : path, r);
            }
            out = reply.toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private JsonObject call(String name, Req r) {
        JsonObject meta = new JsonObject();
        JsonObject env = obj("meta", meta);
        try {
            Handler h = api.get(name);
            if (h == null) throw new Fail("Неизвестный метод " + name);
            if (!open.contains(name)) {
                Integer id = tokens.get(r.str("accessToken"));
                if (id == null) {
                    meta.addProperty("success", false);
                    meta.addProperty("error", "Сессия истекла");
                    meta.addProperty("invalidAccessToken", true);
                    return env;
                }
                r.me = users.get(id);
            }
            JsonElement data = h.run(r);
            meta.addProperty("success", true);
            env.add("data", data == null ? new JsonObject() : data);
        } catch (Fail f) {
            meta.addProperty("success", false);
            meta.addProperty("error", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            meta.addProperty("success", false);
            meta.addProperty("error", "Ошибка сервера");
        }
        return env;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        if (ex.getRequestURI().getRawQuery() != null) form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            multipart(r, body, ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            r.add(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static void multipart(Req r, byte[] b, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(b, sep, start);
            int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(b, headEnd + 4, next - 2);
            String name = attr(head, "name"), fileName = attr(head, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.fileName = fileName;
                part.bytes = data;
                r.files.put(name, part);
            } else if (name != null) {
                r.add(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (b[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // auth

    static String normPhone(String phone) {
        String d = phone == null ? "" : phone.replaceAll("\\D", "");
        if (d.length() == 10) d = "7" + d;
        if (d.length() == 11 && d.startsWith("8")) d = "7" + d.substring(1);
        return d;
    }

    private Usr byPhone(String phone) {
        Usr u = accounts.get("phone:" + normPhone(phone));
        if (u == null) throw new IllegalArgumentException("No user with phone " + phone);
        return u;
    }

    private JsonElement sendSms(Req r) {
        String phone = normPhone(r.need("phone"));
        if (phone.length() < 11) throw new Fail("Неверный номер телефона");
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(phone, code);
        System.out.println("SMS to +" + phone + ": code " + code);
        return null;
    }

    private JsonElement loginByPhone(Req r) {
        String phone = checkCode(r.need("phone"), r.need("code"));
        Usr u = account("phone:" + phone);
        u.phone = phone;
        return token(u);
    }

    String checkCode(String phone, String code) {
        String p = normPhone(phone);
        if (!code.equals(smsCodes.get(p))) throw new Fail("Неверный код");
        return p;
    }

    void changePhone(Usr u, String phone) {
        Usr other = accounts.get("phone:" + phone);
        if (other != null && other != u) throw new Fail("Этот номер уже используется");
        accounts.remove("phone:" + u.phone);
        accounts.put("phone:" + phone, u);
        u.phone = phone;
    }

    private Usr account(String key) {
        Usr u = accounts.get(key);
        if (u == null) {
            u = new Usr();
            u.id = nextId();
            for (String k : Profiles.PROFILE_INTS) u.profile.addProperty(k, 0);
            u.prefs.addProperty("sexualOrientation", 1);
            users.put(u.id, u);
            accounts.put(key, u);
        }
        return u;
    }

    private JsonElement token(Usr u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return obj("accessToken", t);
    }

    // config

    private static JsonObject buildConfig() {
        JsonArray purchases = new JsonArray();
        for (String[] p : PURCHASES) purchases.add(obj("title", p[0], "appStoreInAppId", p[1], "googlePlayInAppId", p[1]));
        JsonArray orientations = new JsonArray();
        String[] names = {"Гетеро", "Гомо", "Би"};
        for (int i = 0; i < names.length; i++) orientations.add(obj("sexualOrientationId", i + 1, "title", names[i]));
        return obj("profileConfig", obj(
                "sexualOrientations", orientations,
                "bodyTypes", variants("bodyTypeId", "Худощавое", "Худощавое телосложение", "Стройное", "Стройное телосложение",
                        "Спортивное", "Спортивное телосложение", "Полное", "Полное телосложение"),
                "hairColorType", variants("hairColorTypeId", "Светлые", "Светловолосые", "Тёмные", "Темноволосые",
                        "Рыжие", "Рыжеволосые", "Русые", "Русоволосые"),
                "smokingPreferences", variants("smokingPreferenceId", "Не курю", "Некурящие", "Курю иногда", "Курящие иногда",
                        "Курю", "Курящие"),
                "alcoholPreferences", variants("alcoholPreferenceId", "Не пью", "Непьющие", "Пью по праздникам",
                        "Пьющие по праздникам", "Пью", "Пьющие"),
                "ageRange", range(18, 80), "heightRange", range(140, 220), "weightRange", range(40, 150),
                "penisLengthRange", range(5, 30), "breastsVolume", range(60, 140), "breastSize", range(0, 9),
                "waistVolume", range(40, 120), "thighsVolume", range(60, 140)),
                "premiumInAppPurchases", purchases,
                "userProfile", obj("maxNameLength", 20, "maxPhotoCount", 10));
    }

    private static JsonArray variants(String idKey, String... titles) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < titles.length; i += 2) a.add(obj(idKey, i / 2 + 1, "title", titles[i], "titleForAnother", titles[i + 1]));
        a.add(obj(idKey, 0, "title", "Неважно", "titleForAnother", "Неважно", "isAny", 1));
        return a;
    }

    private static JsonObject range(int min, int max) { return obj("minRange", min, "maxRange", max); }

    /** Fails unless id is one of the config list's ids (0 is the "any" entry). */
    void checkVariant(String list, String idKey, Integer id) {
        if (id == null) return;
        for (JsonElement e : config.getAsJsonObject("profileConfig").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) return;
        }
        throw new Fail("Неверное значение " + idKey);
    }

    int premiumDays(String purchaseId) {
        for (String[] p : PURCHASES) {
            if (p[1].equals(purchaseId)) return Integer.parseInt(p[2]);
        }
        throw new Fail("Неизвестная покупка");
    }

    // WebSocket

    void send(int userId, JsonObject event) {
        for (WebSocket c : ws.getConnections()) {
            if (Integer.valueOf(userId).equals(c.getAttachment())) c.send(event.toString());
        }
    }

    private final class Ws extends WebSocketServer {
        final CountDownLatch started = new CountDownLatch(1);
        Exception failure;

        Ws(int port) {
            super(new InetSocketAddress("127.0.0.1", port));
            setReuseAddr(true);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            String d = handshake.getResourceDescriptor();
            int i = d.indexOf("accessToken=");
            String t = i < 0 ? "" : d.substring(i + 12).replaceAll("[&/?].*", "");
            Integer id;
            synchronized (StubServer.this) {
                id = tokens.get(t);
            }
            if (id == null) conn.close();
            else conn.setAttachment(id);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) { }

        @Override
        public void onMessage(WebSocket conn, String message) { }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            if (conn == null) {
                failure = ex;
                started.countDown();
            }
        }

        @Override
        public void onStart() { started.countDown(); }
    }
}
