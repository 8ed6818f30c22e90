/*
 * Stand-in for the SDK's account and pay server (a sign-in and billing service that cannot be had here).
 * A plain in-memory HTTP server on a free port of this machine (JDK only) that answers every request
 * RetrofitUtils makes, in the JSON the result beans read. It keeps accounts, so a wrong password or code
 * is refused; the codes it "sends" can be asked for with codeFor(phone); order checks answer unpaid;
 * it never marks an order paid itself. Orders show the web pay page unless a test sets localPayType;
 * the order extra answers with a popup only when a test sets orderExtraPopup.
 */
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SdkServerStandIn {

    static class Account {
        String uid, name, pwdMd5, plainPwd = "", token, phone = "", wxCode = "", fastToken = "";
    }

    private final HttpServer server;
    private final String appId, appSecret;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Order id to paid; the server itself only ever writes false. */
    public final Map<String, Boolean> orders = new ConcurrentHashMap<>();
    private int nextUid = 10001;
    /** The init answer's settings (env, channel, ...); tests may change them. */
    public final Map<String, Object> initConfig = new ConcurrentHashMap<>();
    /** Actions every login answer carries, e.g. {"type":"mobile","force":"1"}; tests may change them. */
    public final List<Map<String, String>> loginActions = new CopyOnWriteArrayList<>();
    /** When set, the next init is answered with "redirect" to this URL. */
    public volatile String redirectUrl;
    /** When set, orders are created as coin payments. */
    public volatile boolean coinPay;
    /** When set, orders are answered with show_web_pay "0" and this pay_type (local pay). */
    public volatile String localPayType;
    /** When set, the order extra answers with this popup ({"title", "content"}). */
    public volatile Map<String, String> orderExtraPopup;
    /** Every request path, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public SdkServerStandIn(String appId, String appSecret) throws IOException {
        this.appId = appId;
        this.appSecret = appSecret;
        initConfig.put("env", "");
        initConfig.put("channel", "0");
        loginActions.add(action("subscribe", "0"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public String codeFor(String phone) {
        return codes.get(phone);
    }

    public static Map<String, String> action(String type, String force) {
        Map<String, String> a = new HashMap<>();
        a.put("type", type);
        a.put("force", force);
        return a;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        requests.add(path);
        Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (ex.getRequestURI().getRawQuery() != null) {
            p.putAll(form(ex.getRequestURI().getRawQuery()));
        }
        Object answer;
        if (path.equals("pay/page")) {
            send(ex, "text/html", "<html><body>order " + p.get("order_id") + "</body></html>");
            return;
        } else if (!path.equals("sdk/init") && !appOk(p)) {
            answer = error("app_id or app_secret is wrong");
        } else {
            answer = answer(path.replaceFirst("^sdk/", ""), p);
        }
        send(ex, "application/json", gson.toJson(answer));
    }

    private synchronized Object answer(String path, Map<String, String> p) {
        switch (path) {
            case "init":
                return init(p);
            case "login":
                return login(p);
            case "register": {
                if (find("name", p.get("account")) != null) {
                    return error("account exists");
                }
                Account a = create(p.get("account"), p.get("password"));
                return userAnswer(a, true);
            }
            case "sms_code": {
                String phone = p.get("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return error("phone number is wrong");
                }
                codes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok();
            }
            case "bind_phone": {
                Account a = accounts.get(String.valueOf(p.get("uid")));
                if (a == null) {
                    return error("account not found");
                }
                if (!codeOk(p)) {
                    return error("code is wrong");
                }
                a.phone = p.get("phone");
                return ok();
            }
            case "recover_pwd": {
                Account a = find("phone", p.get("phone"));
                if (a == null || !codeOk(p)) {
                    return error("code is wrong");
                }
                a.pwdMd5 = p.get("password");
                a.plainPwd = "";
                Map<String, Object> m = ok();
                m.put("user", Map.of("name", a.name));
                return m;
            }
            case "real_name": {
                String id = p.getOrDefault("id_card", "");
                if (!id.matches("\\d{17}[\\dXx]") || p.getOrDefault("real_name", "").isEmpty()) {
                    return error("id card or name is wrong");
                }
                return ok();
            }
            case "change_pwd": {
                Account a = find("name", p.get("account"));
                if (a == null || !a.pwdMd5.equals(p.get("old_password"))) {
                    return error("password is wrong");
                }
                a.pwdMd5 = p.get("new_password");
                a.plainPwd = "";
                return ok();
            }
            case "fusion_login": {
                Account a = find("fastToken", "channel:" + p.get("channel_uid"));
                if (a == null) {
                    a = create(null, null);
                    a.fastToken = "channel:" + p.get("channel_uid");
                }
                return userAnswer(a, false);
            }
            case "fusion_pay":
            case "create_order": {
                String id = "WY" + System.nanoTime();
                orders.put(id, false);
                Map<String, Object> m = ok();
                m.put("order_id", id);
                m.put("pay_url", baseUrl() + "pay/page?order_id=" + id);
                m.put("show_web_pay", localPayType == null ? "1" : "0");
                m.put("pay_type", localPayType);
                m.put("coin_pay", coinPay ? "1" : "0");
                m.put("pay_status", "0");
                return m;
            }
            case "check_order": {
                Boolean paid = orders.get(String.valueOf(p.get("order_id")));
                if (paid == null) {
                    return error("order not found");
                }
                Map<String, Object> m = ok();
                m.put("order", Map.of("id", p.get("order_id"), "pay_status", paid ? "1" : "0"));
                return m;
            }
            case "order_extra": {
                if (!orders.containsKey(String.valueOf(p.get("order_id")))) {
                    return error("order not found");
                }
                Map<String, Object> m = ok();
                if (orderExtraPopup != null) {
                    m.put("popup", orderExtraPopup);
                }
                return m;
            }
            default:
                return ok();
        }
    }

    private Object init(Map<String, String> p) {
        if (!appOk(p)) {
            return error("app_id or app_secret is wrong");
        }
        if (redirectUrl != null) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status", "redirect");
            m.put("url", redirectUrl);
            redirectUrl = null;
            return m;
        }
        Map<String, Object> m = ok();
        m.putAll(initConfig);
        return m;
    }

    private Object login(Map<String, String> p) {
        Account a;
        boolean created = false;
        if (has(p, "fast_token")) {
            a = find("fastToken", p.get("fast_token"));
            if (a == null) {
                a = create(null, null);
                a.fastToken = p.get("fast_token");
                a.phone = "1" + String.format("%010d", Math.abs((long) a.fastToken.hashCode()) % 10000000000L);
                created = true;
            }
        } else if (has(p, "wx_code")) {
            a = find("wxCode", p.get("wx_code"));
            if (a == null) {
                a = create(null, null);
                a.wxCode = p.get("wx_code");
                created = true;
            }
        } else if (has(p, "phone") && has(p, "sms_code")) {
            if (!codeOk(p)) {
                return error("code is wrong");
            }
            codes.remove(p.get("phone"));
            a = find("phone", p.get("phone"));
            if (a == null) {
                a = create(null, null);
                a.phone = p.get("phone");
                created = true;
            }
        } else if (has(p, "account") || has(p, "uid")) {
            a = has(p, "uid") ? accounts.get(p.get("uid")) : find("name", p.get("account"));
            if (a == null) {
                a = find("phone", p.get("account"));
            }
            String pwd = p.getOrDefault("password", "");
            if (a == null || !(pwd.equals(a.pwdMd5) || pwd.equals(md5(a.pwdMd5)) || pwd.equals(a.token))) {
                return error("account or password is wrong");
            }
        } else {
            a = create(null, null);
            created = true;
        }
        return userAnswer(a, created);
    }

    private Map<String, Object> userAnswer(Account a, boolean created) {
        a.token = new BigInteger(64, random).toString(16);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", a.uid);
        user.put("token", a.token);
        user.put("name", a.name);
        user.put("password", a.plainPwd);
        user.put("created", created ? "1" : "0");
        Map<String, Object> m = ok();
        m.put("user", user);
        m.put("actions", new ArrayList<>(loginActions));
        return m;
    }

    /** A new account; without a password one is generated, and its plain text is given with each login answer. */
    private Account create(String name, String pwdMd5) {
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.name = name != null ? name : "wy" + a.uid;
        if (pwdMd5 == null) {
            a.plainPwd = String.format("%08d", random.nextInt(100000000));
            pwdMd5 = md5(a.plainPwd);
        }
        a.pwdMd5 = pwdMd5;
        accounts.put(a.uid, a);
        return a;
    }

    private Account find(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            String v = field.equals("name") ? a.name : field.equals("phone") ? a.phone
                    : field.equals("wxCode") ? a.wxCode : a.fastToken;
            if (value.equals(v)) {
                return a;
            }
        }
        return null;
    }

    private boolean codeOk(Map<String, String> p) {
        String code = codes.get(String.valueOf(p.get("phone")));
        return code != null && code.equals(p.get("sms_code"));
    }

    private boolean appOk(Map<String, String> p) {
        return appId.equals(p.get("app_id")) && appSecret.equals(p.get("app_secret"));
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).isEmpty();
    }

    private static Map<String, Object> ok() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "ok");
        m.put("errmsg", "");
        return m;
    }

    private static Map<String, Object> error(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", "error");
        m.put("errmsg", msg);
        return m;
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
