/*
 * Stand-in for the DYB SDK's account and pay server (NOT the real server), used by tests and local runs.
 * Everything is kept in memory and computed from the requests; see the protocol the client follows.
 * Orders stay unpaid until a test calls markPaid(orderId).
 * It also stands in for the channel log server (logUrl): api/login, api/order, api/payWay, api/pay,
 * api/queryYsdkBalance, api/versionVerify, api/submit* and the payment log, answering
 * {"code":200,"error_msg":"","data":{...}}. The flags of its upload answers (confine, isReport,
 * isChange) are what a test set with setLogFlags, else the client's defaults (false, false, 1).
 * YSDK balances (game coins, 10 a yuan) are what a test set with setYsdkBalance.
 */
package com.dorrivan.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DybServer {
    private static final String DEFAULT_ANNOUNCEMENT = "欢迎进入游戏";
    private static final String DEFAULT_PAY_WAYS =
            "[{\"pay_way_class\":\"sdkalipay\",\"pay_way_id\":31,\"name\":\"支付宝支付\",\"icon\":\"\"},"
            + "{\"pay_way_class\":\"sdkwxpay\",\"pay_way_id\":32,\"name\":\"微信支付\",\"icon\":\"\"}]";
    private static final Pattern UNAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,15}$");
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9][0-9]{9}$");
    private static final Pattern ID_NO = Pattern.compile("^[0-9]{17}[0-9Xx]$");
    private static final Pattern PAY_WAY_ID = Pattern.compile("\"pay_way_id\"\\s*:\\s*\"?(-?\\d+)");
    private static final SecureRandom RND = new SecureRandom();
    private static final Object LOCK = new Object();

    private static final class Account {
        long id; String name, pwd, token, mobile; int type; boolean verified;
    }
    private static final class Order {
        String id, gameOrderId, money, productName; boolean paid;
    }
    /** A code sent by SMS: kind is "reg", "reset" or "bind"; account is set for reset/bind. */
    private static final class Pending {
        String kind, mobile, code; Account account;
    }
    private record Raw(String json) {}

    // ---- state (guarded by LOCK) ----
    private static final Map<String, Account> accounts = new LinkedHashMap<>(); // by name
    private static final Map<String, Pending> pending = new HashMap<>();        // by token
    private static final Map<String, String> lastCodes = new HashMap<>();       // by mobile
    private static final Map<String, Order> orders = new LinkedHashMap<>();     // by our order id
    private static final Map<String, String> gameOrders = new HashMap<>();      // game order id -> ours
    private static final List<Map<String, String>> submissions = new ArrayList<>();
    private static final List<String> states = new ArrayList<>();
    private static final Map<String, Object[]> files = new ConcurrentHashMap<>(); // path -> {bytes, type}
    private static long nextId, quickCounter, orderCounter;
    private static String lastOrderId, announcement, payWays;
    private static int payStatus;
    private static boolean realNameRequired;
    // ---- log server state (guarded by LOCK)
    private static final class LogUser {
        String userId, thirdId, token;
    }
    private static final class LogOrder {
        String id, userId, productId, gameOrderId, money; boolean paid;
    }
    private static final Map<String, LogUser> logUsers = new LinkedHashMap<>();   // by third id
    private static final Map<String, LogOrder> logOrders = new LinkedHashMap<>(); // by transaction id
    private static final Map<String, Long> ysdkBalances = new HashMap<>();        // by open id
    private static final List<Map<String, String>> logRecords = new ArrayList<>();
    private static long nextLogUserId, logOrderCounter;
    private static String logAppId, logKey, logSecret, latestGameVersion;
    private static Boolean confineFlag, reportFlag, confineChannelPay, wapPay;
    private static Integer changeFlag;
    private static String downPath;

    private static HttpServer server;
    private static int boundPort = -1;

    static { reset(); }

    private DybServer() {}

    // ---------------------------------------------------------------- public API

    public static synchronized void start(int port) {
        if (server != null) {
            if (boundPort == port) return;
            stop();
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "DybServer-worker");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", DybServer::handle);
            s.createContext("/master/", MasterServer::handle);
            // The dispatcher thread inherits daemon status from the thread that calls start().
            Thread starter = new Thread(s::start, "DybServer-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            boundPort = port;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        if (server.getExecutor() instanceof java.util.concurrent.ExecutorService es) es.shutdownNow();
        server = null;
        boundPort = -1;
    }

    public static void reset() {
        synchronized (LOCK) {
            accounts.clear(); pending.clear(); lastCodes.clear(); orders.clear(); gameOrders.clear();
            submissions.clear(); states.clear(); files.clear();
            nextId = 10001; quickCounter = 0; orderCounter = 0; lastOrderId = null;
            announcement = DEFAULT_ANNOUNCEMENT; payWays = DEFAULT_PAY_WAYS; payStatus = 1;
            realNameRequired = false;
            logUsers.clear(); logOrders.clear(); ysdkBalances.clear(); logRecords.clear();
            nextLogUserId = 20001; logOrderCounter = 0;
            logAppId = "xylz_app"; logKey = "xylz_log_key"; logSecret = "xylz_log_secret";
            latestGameVersion = null;
            confineFlag = null; reportFlag = null; changeFlag = null; confineChannelPay = null; wapPay = null;
            downPath = null;
        }
    }

    public static void markPaid(String orderId) {
        synchronized (LOCK) {
            Order o = orders.get(orderId);
            if (o == null) throw new IllegalArgumentException("no order " + orderId);
            o.paid = true;
        }
    }

    public static String lastCode(String mobile) { synchronized (LOCK) { return lastCodes.get(mobile); } }
    public static void setRealNameRequired(boolean b) { synchronized (LOCK) { realNameRequired = b; } }
    public static void setAnnouncement(String s) { synchronized (LOCK) { announcement = s; } }
    public static void setPayWays(int status, String paywayInfoJsonArray) {
        synchronized (LOCK) { payStatus = status; payWays = paywayInfoJsonArray; }
    }
    public static void putFile(String path, byte[] bytes, String contentType) {
        files.put(path.startsWith("/") ? path.substring(1) : path, new Object[] {bytes.clone(), contentType});
    }
    public static List<Map<String, String>> submissions() {
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> m : submissions) copy.add(new LinkedHashMap<>(m));
            return copy;
        }
    }
    public static List<String> states() { synchronized (LOCK) { return new ArrayList<>(states); } }
    public static String lastOrderId() { synchronized (LOCK) { return lastOrderId; } }
    public static void addAccount(String uname, String pwd) { synchronized (LOCK) { newAccount(uname, pwd, 1); } }

    // ---- log server settings and records

    /** The app's id, log key and secret (developer_config.properties: appId, logKey, logSecret). */
    public static void setLogApp(String appId, String key, String secret) {
        synchronized (LOCK) { logAppId = appId; logKey = key; logSecret = secret; }
    }
    /** Flags of the upload answers; null leaves the client's default (false, false, 1). */
    public static void setLogFlags(Boolean confine, Boolean isReport, Integer isChange) {
        synchronized (LOCK) { confineFlag = confine; reportFlag = isReport; changeFlag = isChange; }
    }
    /** Answer of api/payWay; null leaves false. */
    public static void setPayWay(Boolean confineChannel, Boolean isWapPay) {
        synchronized (LOCK) { confineChannelPay = confineChannel; wapPay = isWapPay; }
    }
    /** A newer game version makes api/versionVerify ask for an update; null: none. */
    public static void setLatestGameVersion(String v) { synchronized (LOCK) { latestGameVersion = v; } }
    /** Requests to this path answer HTTP 503, as from a service that is down; null: none. */
    public static void setDown(String path) { synchronized (LOCK) { downPath = path; } }
    public static void setYsdkBalance(String openId, long coins) { synchronized (LOCK) { ysdkBalances.put(openId, coins); } }
    public static Long ysdkBalance(String openId) { synchronized (LOCK) { return ysdkBalances.get(openId); } }
    /** Every log-server call that passed its checks, with its path under the key "path". */
    public static List<Map<String, String>> logRecords() {
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> m : logRecords) copy.add(new LinkedHashMap<>(m));
            return copy;
        }
    }
    /** Whether the log-server order (transaction id) was paid through api/pay. */
    public static boolean logOrderPaid(String transactionId) {
        synchronized (LOCK) { LogOrder o = logOrders.get(transactionId); return o != null && o.paid; }
    }
    /** The channel login (log server api/login) that holds this token, as {userId, thirdId}, or null (used by MasterServer and tests). */
    public static String[] logUserByToken(String token) {
        synchronized (LOCK) {
            for (LogUser u : logUsers.values()) if (token.equals(u.token)) return new String[] {u.userId, u.thirdId};
            return null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18601;
        start(port);
        System.out.println("DybServer listening on 127.0.0.1:" + port);
        new CountDownLatch(1).await(); // server threads are daemons: block forever
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            boolean down;
            synchronized (LOCK) { down = path.equals(downPath); }
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + boundPort : host) + "/";
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
                String json;
                synchronized (LOCK) { json = api(path, p, base); }
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else {
                get(ex, path, p, base);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void get(HttpExchange ex, String path, Map<String, String> p, String base) throws IOException {
        String html = null;
        int code = 200;
        if (path.equals("qzone/pay") || path.equals("vip/qq") || path.equals("vip/wx")) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet())
                sb.append("<p>").append(esc(e.getKey())).append(": <span id=\"").append(esc(e.getKey())).append("\">")
                        .append(esc(e.getValue())).append("</span></p>");
            html = page(path.equals("qzone/pay") ? "QQ recharge" : "Vip pay", sb.toString());
        } else if (path.equals("web/center") || path.equals("web/float")) {
            html = page(path.equals("web/center") ? "User center" : "Float window", "<p>DYB stub page: " + esc(path) + "</p>");
        } else if (path.equals("pay/page")) {
            Order o;
            synchronized (LOCK) { o = orders.get(p.getOrDefault("order_id", "")); }
            if (o == null) {
                code = 404;
                html = page("Order not found", "<p>No order " + esc(p.getOrDefault("order_id", "")) + "</p>");
            } else {
                html = page("Pay", "<p>Order: <span id=\"order_id\">" + esc(o.id) + "</span></p>"
                        + "<p>Amount: <span id=\"money\">" + esc(o.money) + "</span></p>"
                        + "<p>Product: " + esc(o.productName) + "</p><p>Status: " + (o.paid ? "paid" : "unpaid") + "</p>");
            }
        }
        if (html != null) {
            send(ex, code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Object[] f = files.get(path);
        if (f != null) send(ex, 200, (String) f[1], (byte[]) f[0]);
        else send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- API (called under LOCK)

    private static String api(String path, Map<String, String> p, String base) {
        if (path.startsWith("api/") || path.equals("client/log/payment")) return logApi(path, p, base);
        String urlConfig = obj("web_url", base + "web/center", "float_window_url", base + "web/float").json();
        switch (path) {
            case "init/config":
                return ok(obj("url_config", urlConfig, "switch_config", obj("pay", 1).json(), "remote_log", false,
                        "real_name_config", obj("required", realNameRequired ? 1 : 0).json()));
            case "init/url_config":
                return ok(obj("url_config", urlConfig));
            case "init/channel_config":
                return ok(obj("channel_config", obj("channel", arg(p, "channel"), "sub_channel", arg(p, "sub_channel")).json()));
            case "user/quick_login": {
                String name;
                do name = String.format("dyb%06d", ++quickCounter); while (accounts.containsKey(name));
                return ok(login(newAccount(name, randomPwd(), 0)));
            }
            case "user/login": {
                Account a = find(arg(p, "uname"));
                if (a == null) return fail("USER_NOT_EXISTS", "user not exists");
                if (!a.pwd.equals(arg(p, "pwd"))) return fail("USER_PASS_ERROR", "wrong password");
                return ok(login(a));
            }
            case "user/register": {
                String u = arg(p, "uname"), pw = arg(p, "pwd");
                if (!UNAME.matcher(u).matches()) return fail("UNAME_ARGS_FORMAT_ERROR", "bad user name");
                if (!PWD.matcher(pw).matches() || !pw.equals(arg(p, "pwd_confirm")))
                    return fail("PWD_ARGS_FORMAT_ERROR", "bad password");
                if (find(u) != null) return fail("USER_EXISTS", "user exists");
                return ok(login(newAccount(u, pw, 1)));
            }
            case "user/phone_code": {
                String m = arg(p, "mobile");
                if (!MOBILE.matcher(m).matches()) return fail("MOBILE_FORMAT_ERROR", "bad mobile");
                if (find(m) != null) return fail("MOBILE_EXITS", "mobile exists");
                return ok(obj("register_verify", newPending("reg", m, null)));
            }
            case "user/phone_register": {
                String m = arg(p, "mobile"), pw = arg(p, "pwd"), t = arg(p, "register_verify");
                Pending pe = pending.get(t);
                if (pe == null || !pe.kind.equals("reg") || !pe.mobile.equals(m) || !pe.code.equals(arg(p, "code")))
                    return fail("VERIFY_CODE_ERROR", "wrong verify code");
                if (!PWD.matcher(pw).matches()) return fail("PWD_ARGS_FORMAT_ERROR", "bad password");
                if (find(m) != null) return fail("MOBILE_EXITS", "mobile exists");
                pending.remove(t);
                Account a = newAccount(m, pw, 1);
                a.mobile = m;
                return ok(login(a));
            }
            case "user/reset_code": {
                String m = arg(p, "mobile");
                if (!MOBILE.matcher(m).matches()) return fail("MOBILE_FORMAT_ERROR", "bad mobile");
                Account a = byMobile(m);
                if (a == null) return fail("UNAME_NOT_BIND_MOBILE", "no account bound to this mobile");
                return ok(obj("sms_token", newPending("reset", m, a)));
            }
            case "user/reset_pwd": {
                String t = arg(p, "sms_token"), pw = arg(p, "pwd");
                Pending pe = pending.get(t);
                if (pe == null || !pe.kind.equals("reset") || !pe.code.equals(arg(p, "code")))
                    return fail("VERIFY_CODE_ERROR", "wrong verify code");
                if (!PWD.matcher(pw).matches()) return fail("PWD_ARGS_FORMAT_ERROR", "bad password");
                pending.remove(t);
                pe.account.pwd = pw;
                return ok(obj());
            }
            case "user/bind_code": {
                String m = arg(p, "mobile");
                if (!MOBILE.matcher(m).matches()) return fail("MOBILE_FORMAT_ERROR", "bad mobile");
                Account a = find(arg(p, "uname"));
                if (a == null) return fail("USER_NOT_EXISTS", "user not exists");
                if (!a.pwd.equals(arg(p, "pwd"))) return fail("USER_PASS_ERROR", "wrong password");
                if (a.mobile != null) return fail("BIND_MOBILE", "account already bound");
                if (find(m) != null) return fail("MOBILE_EXITS", "mobile exists");
                return ok(obj("verify_token", newPending("bind", m, a)));
            }
            case "user/bind_phone": {
                String t = arg(p, "verify_token");
                Pending pe = pending.get(t);
                if (pe == null || !pe.kind.equals("bind") || !pe.code.equals(arg(p, "code")))
                    return fail("VERIFY_CODE_ERROR", "wrong verify code");
                if (!pe.account.pwd.equals(arg(p, "pwd"))) return fail("USER_PASS_ERROR", "wrong password");
                if (pe.account.mobile != null) return fail("BIND_MOBILE", "account already bound");
                if (find(pe.mobile) != null) return fail("MOBILE_EXITS", "mobile exists");
                pending.remove(t);
                pe.account.mobile = pe.mobile;
                return ok(obj());
            }
            case "user/real_name_status":
            case "user/real_name": {
                Account a = find(arg(p, "uname"));
                if (a == null) return fail("USER_NOT_EXISTS", "user not exists");
                if (!a.pwd.equals(arg(p, "pwd"))) return fail("USER_PASS_ERROR", "wrong password");
                if (path.equals("user/real_name_status")) return ok(obj("status", a.verified ? 1 : 0));
                if (arg(p, "real_name").trim().isEmpty() || !ID_NO.matcher(arg(p, "id_no")).matches())
                    return fail("ARGS_ERROR", "bad real name or id number");
                a.verified = true;
                return ok(obj());
            }
            case "notice/announcement":
                if (announcement == null || announcement.isEmpty()) return fail("NO_ANNOUNCEMENT", "no announcement");
                return ok(obj("content", announcement));
            case "pay/ways":
                return ok(obj("info", "ok", "pay_status", payStatus, "payway_info", payWays));
            case "pay/order": {
                int money;
                try { money = Integer.parseInt(arg(p, "money").trim()); } catch (NumberFormatException e) { money = 0; }
                if (money <= 0) return fail("ARGS_ERROR", "bad money");
                if (!payWayIds().contains(arg(p, "pay_way").trim())) return fail("PAY_WAY_ID_ERROR", "bad pay way");
                String gameOrderId = arg(p, "order_id");
                if (!gameOrderId.isEmpty() && gameOrders.containsKey(gameOrderId))
                    return fail("GAME_ORDER_ORDER_ALREADY", "game order already used");
                Order o = new Order();
                o.id = "DYB" + (++orderCounter);
                o.gameOrderId = gameOrderId; o.money = String.valueOf(money); o.productName = arg(p, "product_name");
                orders.put(o.id, o);
                if (!gameOrderId.isEmpty()) gameOrders.put(gameOrderId, o.id);
                lastOrderId = o.id;
                return ok(obj("order_id", o.id, "pay_url", base + "pay/page?order_id=" + o.id));
            }
            case "pay/query": {
                Order o = orders.get(arg(p, "order_id"));
                if (o == null) return fail("ORDER_NOT_EXISTS", "order not exists");
                if (!o.paid) return fail("ORDER_NOT_PAY", "order not paid");
                return ok(obj("order_id", o.id, "status", 1));
            }
            case "data/submit": {
                String sub = arg(p, "sub_type");
                if (sub.isEmpty()) return fail("ARGS_ERROR", "empty sub_type");
                if (!sub.equals("ACTIVATE") && byId(arg(p, "user_id")) == null)
                    return fail("USER_NOT_EXISTS", "user not exists");
                submissions.add(new LinkedHashMap<>(p));
                return ok(obj());
            }
            case "data/state":
                states.add(arg(p, "state"));
                return ok(obj());
            default:
                return fail("ARGS_ERROR", "unknown path");
        }
    }

    // ---------------------------------------------------------------- log server (called under LOCK)

    private static String logApi(String path, Map<String, String> p, String base) {
        switch (path) {
            case "api/login": {
                String token = arg(p, "token"), channel = arg(p, "advChannel");
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                if (!md5(token + channel + logSecret).equals(arg(p, "sign"))) return logFail(402, "sign error");
                String thirdId;
                if (!token.trim().startsWith("{")) return logFail(400, "bad token");
                String openId = jsonField(token, "openid");
                if (openId != null) {
                    // YSDK: open id and its key from QQ / WeChat
                    String openKey = jsonField(token, "openkey");
                    if (openId.isEmpty() || openKey == null || openKey.isEmpty())
                        return logFail(403, "empty openid or openkey");
                    thirdId = openId;
                } else {
                    // DYB account: must be logged in on this server with that token
                    String uid = jsonField(token, "user_id"), tokens = jsonField(token, "tokens");
                    Account a = uid == null ? null : byId(uid);
                    if (a == null || a.token == null || !a.token.equals(tokens)) return logFail(403, "dyb token error");
                    thirdId = "dyb" + a.id;
                }
                LogUser u = logUsers.get(thirdId);
                boolean register = u == null;
                if (register) {
                    u = new LogUser();
                    u.userId = String.valueOf(nextLogUserId++); u.thirdId = thirdId;
                    logUsers.put(thirdId, u);
                }
                u.token = hex(16);
                record(path, p);
                return logOk(obj("userId", u.userId, "token", u.token, "thirdId", u.thirdId, "isRegister", register));
            }
            case "api/versionVerify": {
                String v = arg(p, "gameVersion");
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                if (!md5(v + arg(p, "advChannel") + logSecret).equals(arg(p, "sign"))) return logFail(402, "sign error");
                record(path, p);
                boolean update = latestGameVersion != null && compareVersions(latestGameVersion, v) > 0;
                String latest = latestGameVersion == null ? v : latestGameVersion;
                return logOk(obj("needUpdate", update, "gameVersion", "game/xylz_" + latest,
                        "downloadUrl", base + "files/xylz_" + latest + ".apk"));
            }
            case "api/order": {
                String currency = arg(p, "currency");
                String sign = md5(arg(p, "userId") + arg(p, "productId") + arg(p, "channel") + arg(p, "gameZoneId")
                        + arg(p, "roleId") + arg(p, "gameOrderId") + arg(p, "money") + arg(p, "appKey") + currency + logSecret);
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                if (!sign.equals(arg(p, "sign"))) return logFail(402, "sign error");
                double money;
                try { money = Double.parseDouble(arg(p, "money").trim()); } catch (NumberFormatException e) { money = 0; }
                if (money <= 0) return logFail(405, "bad money");
                if (arg(p, "productId").isEmpty()) return logFail(405, "empty productId");
                for (LogOrder o : logOrders.values())
                    if (!arg(p, "gameOrderId").isEmpty() && o.gameOrderId.equals(arg(p, "gameOrderId")))
                        return logFail(406, "game order already used");
                LogOrder o = new LogOrder();
                o.id = "T" + (++logOrderCounter); o.userId = arg(p, "userId"); o.productId = arg(p, "productId");
                o.gameOrderId = arg(p, "gameOrderId"); o.money = arg(p, "money").trim();
                logOrders.put(o.id, o);
                record(path, p);
                String oExInfo = obj("transactionId", o.id, "productId", o.productId, "money", o.money).json();
                return currency.isEmpty()
                        ? logOk(obj("transactionId", o.id, "oExInfo", oExInfo, "channelProduct", "xylz." + o.productId))
                        : logOk(obj("transactionId", o.id, "oExInfo", oExInfo, "channelProduct", "xylz." + o.productId,
                                "currency_money", o.money));
            }
            case "api/payWay": {
                String sign = md5(arg(p, "userId") + arg(p, "productId") + arg(p, "advChannel") + logSecret);
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                if (!sign.equals(arg(p, "sign"))) return logFail(402, "sign error");
                record(path, p);
                LogOrder o = logOrders.get(arg(p, "gameOrderId"));
                String html = page("WAP pay", "<p>Order: <span id=\"order_id\">" + esc(arg(p, "gameOrderId"))
                        + "</span></p><p>Amount: <span id=\"money\">" + esc(o != null ? o.money : arg(p, "money")) + "</span></p>");
                return logOk(obj("confineChannelPay", Boolean.TRUE.equals(confineChannelPay),
                        "isWapPay", Boolean.TRUE.equals(wapPay), "exInfo", html));
            }
            case "api/queryYsdkBalance": {
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                String openId = exInfoOpenId(p);
                if (openId == null) return logFail(403, "no openid");
                record(path, p);
                long balance = ysdkBalances.getOrDefault(openId, 0L);
                // the newest unpaid order of this user for this product
                LogOrder want = null;
                for (LogOrder o : logOrders.values())
                    if (!o.paid && o.userId.equals(arg(p, "userId")) && o.productId.equals(arg(p, "productId"))) want = o;
                boolean canPay = want != null && balance >= coins(want.money);
                return logOk(obj("canPay", canPay, "balance", balance));
            }
            case "api/pay": {
                String sign = md5(arg(p, "userId") + arg(p, "gameOrderId") + arg(p, "amt") + arg(p, "advChannel")
                        + arg(p, "appKey") + logSecret);
                if (!logKey.equals(arg(p, "appKey"))) return logFail(401, "appKey error");
                if (!sign.equals(arg(p, "sign"))) return logFail(402, "sign error");
                LogOrder o = logOrders.get(arg(p, "gameOrderId"));
                if (o == null) return logFail(404, "order not exists");
                if (o.paid) return logFail(407, "order already paid");
                if (coins(arg(p, "amt")) != coins(o.money)) return logFail(405, "amount does not match the order");
                String openId = exInfoOpenId(p);
                if (openId == null) return logFail(403, "no openid");
                long balance = ysdkBalances.getOrDefault(openId, 0L), need = coins(o.money);
                if (balance < need) return logFail(408, "balance not enough");
                ysdkBalances.put(openId, balance - need);
                o.paid = true;
                record(path, p);
                return logOk(obj("transactionId", o.id, "balance", balance - need));
            }
            case "api/submitInit":
            case "api/submitLogin":
            case "api/submitEntergame":
            case "api/submitGameUserInfo":
            case "api/payment":
            case "client/log/payment": {
                boolean payment = path.endsWith("payment");
                if (payment ? !logAppId.equals(arg(p, "appId")) : !logKey.equals(arg(p, "appKey")))
                    return logFail(401, payment ? "appId error" : "appKey error");
                String sign = md5(logAppId + (p.containsKey("source") ? p.get("source") : "null")
                        + (p.containsKey("advChannel") ? p.get("advChannel") : "null")
                        + (p.containsKey("exInfo") ? p.get("exInfo") : "") + logSecret);
                if (!sign.equals(arg(p, "sign"))) return logFail(402, "sign error");
                record(path, p);
                return logOk(obj("confine", Boolean.TRUE.equals(confineFlag), "isReport", Boolean.TRUE.equals(reportFlag),
                        "isChange", changeFlag == null ? 1 : changeFlag));
            }
            default:
                return logFail(404, "unknown path");
        }
    }

    private static void record(String path, Map<String, String> p) {
        Map<String, String> m = new LinkedHashMap<>(p);
        m.put("path", path);
        logRecords.add(m);
    }

    private static String exInfoOpenId(Map<String, String> p) {
        String id = jsonField(arg(p, "ExInfo"), "openid");
        return id == null || id.isEmpty() ? null : id;
    }

    /** A string, number or boolean member of a flat JSON object as text; null when absent or null. */
    private static String jsonField(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[-0-9.eE+]+|true|false)")
                .matcher(json == null ? "" : json);
        if (!m.find()) return null;
        if (m.group(2) == null) return m.group(1);
        return m.group(2).replace("\\/", "/").replace("\\\"", "\"").replace("\\\\", "\\");
    }

    /** Yuan to YSDK game coins (10 a yuan). */
    private static long coins(String yuan) {
        try { return Math.round(Double.parseDouble(yuan.trim()) * 10); } catch (RuntimeException e) { return -1; }
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? parseIntOr0(x[i]) : 0, v = i < y.length ? parseIntOr0(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private static int parseIntOr0(String s) {
        try { return Integer.parseInt(s.replaceAll("[^0-9]", "")); } catch (NumberFormatException e) { return 0; }
    }

    private static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String logOk(Raw data) { return "{\"code\":200,\"error_msg\":\"\",\"data\":" + data.json() + "}"; }

    private static String logFail(int code, String msg) { return obj("code", code, "error_msg", msg).json(); }

    static String arg(Map<String, String> p, String k) { return p.getOrDefault(k, ""); }

    private static Account newAccount(String name, String pwd, int type) {
        Account a = new Account();
        a.id = nextId++; a.name = name; a.pwd = pwd; a.type = type;
        accounts.put(name, a);
        return a;
    }

    /** Account by name, or by bound mobile. */
    private static Account find(String nameOrMobile) {
        Account a = accounts.get(nameOrMobile);
        return a != null ? a : byMobile(nameOrMobile);
    }

    private static Account byMobile(String m) {
        if (m == null || m.isEmpty()) return null;
        for (Account a : accounts.values()) if (m.equals(a.mobile)) return a;
        return null;
    }

    private static Account byId(String id) {
        for (Account a : accounts.values()) if (String.valueOf(a.id).equals(id.trim())) return a;
        return null;
    }

    private static Raw login(Account a) {
        a.token = hex(16);
        return obj("id", a.id, "tokens", a.token, "name", a.name, "pwd", a.pwd, "user_type", a.type,
                "user_is_binding", a.mobile != null ? 1 : 0);
    }

    private static String newPending(String kind, String mobile, Account a) {
        Pending pe = new Pending();
        pe.kind = kind; pe.mobile = mobile; pe.account = a;
        pe.code = String.format("%06d", RND.nextInt(1_000_000));
        String token = hex(16);
        pending.put(token, pe);
        lastCodes.put(mobile, pe.code);
        return token;
    }

    private static List<String> payWayIds() {
        List<String> ids = new ArrayList<>();
        Matcher m = PAY_WAY_ID.matcher(payWays == null ? "" : payWays);
        while (m.find()) ids.add(m.group(1));
        return ids;
    }

    private static String randomPwd() {
        String abc = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        return sb.toString();
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", RND.nextInt(256)));
        return sb.toString();
    }

    // ---------------------------------------------------------------- tiny JSON / HTML writers

    private static String ok(Raw data) { return "{\"status\":\"SUCCESS\",\"data\":" + data.json() + "}"; }

    private static String fail(String status, String msg) { return obj("status", status, "msg", msg).json(); }

    /** Builds a JSON object from key/value pairs: Raw is nested as-is, numbers/booleans bare, anything else quoted. */
    private static Raw obj(Object... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            Object v = kv[i + 1];
            sb.append(q((String) kv[i])).append(':');
            if (v instanceof Raw r) sb.append(r.json());
            else if (v instanceof Number || v instanceof Boolean) sb.append(v);
            else sb.append(v == null ? "null" : q(v.toString()));
        }
        return new Raw(sb.append('}').toString());
    }

    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                case '\t' -> sb.append("\\t");
                default -> sb.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return sb.append('"').toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
