/*
 * Stand-in for the master server of com.sp.sdk (MasterAPI; NOT the real server), used by tests and local runs.
 * DybServer routes paths under /master/ here. Answers are computed from the requests and kept in memory:
 *   POST login/verify  (cp_name, token)  -> status 1 with user_id, user_name, token; 404 for a token no channel login holds
 *   POST pay/order     (cp_name, money, product_id, product_name, product_desc) -> status 7 with the order
 *   POST config/info   (cp_name)         -> status 1 with the customer-service fields (set by tests, "" by default)
 *   GET  user_service                    -> the appeal page (USER_SERVICE_URL)
 * Every answer is {"status":..,"msg":..,"data":{..}}; a missing cp_name gets 404.
 */
package com.dorrivan.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MasterServer {
    private static final Object LOCK = new Object();
    private static final String DEFAULT_RATE = "10"; // platform coins per yuan

    // ---- state (guarded by LOCK) ----
    private static String gmPhone, gmQq, gmQqGroup, gmQqGroupKey, mobileSite, rate;
    private static long orderCounter;

    static { reset(); }

    private MasterServer() {}

    // ---------------------------------------------------------------- public API

    public static void reset() {
        synchronized (LOCK) {
            gmPhone = gmQq = gmQqGroup = gmQqGroupKey = mobileSite = "";
            rate = DEFAULT_RATE;
            orderCounter = 0;
        }
    }

    /** The customer-service fields config/info answers with; null counts as "". */
    public static void setConfigInfo(String phone, String qq, String qqGroup, String qqGroupKey, String site) {
        synchronized (LOCK) {
            gmPhone = nz(phone); gmQq = nz(qq); gmQqGroup = nz(qqGroup); gmQqGroupKey = nz(qqGroupKey); mobileSite = nz(site);
        }
    }

    /** The exchange rate put into every new order. */
    public static void setRate(String r) { synchronized (LOCK) { rate = nz(r); } }

    // ---------------------------------------------------------------- HTTP

    static void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+master/+", "");
            if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                if (path.equals("user_service")) {
                    DybServer.send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                            + "<title>Appeal</title></head><body><h1>Appeal</h1><p>Master stub page: user service</p></body></html>").getBytes(StandardCharsets.UTF_8));
                } else {
                    DybServer.send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            DybServer.parseForm(ex.getRequestURI().getRawQuery(), p);
            DybServer.parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String json;
            synchronized (LOCK) { json = api(path, p); }
            DybServer.send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            DybServer.send(ex, 500, "text/plain; charset=utf-8", (String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String api(String path, Map<String, String> p) {
        if (DybServer.arg(p, "cp_name").isEmpty()) return answer(404, "empty cp_name", null);
        switch (path) {
            case "login/verify": {
                String token = DybServer.arg(p, "token").trim();
                if (token.isEmpty()) return answer(404, "empty token", null);
                // The token is the channel's login token (log server api/login); unknown tokens are refused.
                String[] user = DybServer.logUserByToken(token);
                if (user == null) return answer(404, "token error", null);
                String userId = user[0], userName = user[1];
                return answer(1, "ok", obj("user_id", userId, "user_name", userName, "token", token));
            }
            case "pay/order": {
                BigDecimal money;
                try { money = new BigDecimal(DybServer.arg(p, "money").trim()); } catch (NumberFormatException e) { money = BigDecimal.ZERO; }
                if (money.signum() <= 0) return answer(404, "bad money", null);
                if (DybServer.arg(p, "product_id").isEmpty()) return answer(404, "empty product_id", null);
                String orderId = String.format("SP%08d", ++orderCounter);
                return answer(7, "order made", obj("orderid", orderId, "money", DybServer.arg(p, "money").trim(),
                        "productid", DybServer.arg(p, "product_id"), "productname", DybServer.arg(p, "product_name"),
                        "productdesc", DybServer.arg(p, "product_desc"), "extendInfo", orderId, "rate", rate));
            }
            case "config/info":
                return answer(1, "ok", obj("gm_phone", gmPhone, "gm_qq", gmQq, "gm_qq_group", gmQqGroup,
                        "gm_qq_group_key", gmQqGroupKey, "mobile_site", mobileSite));
            default:
                return answer(404, "unknown path", null);
        }
    }

    private static String nz(String s) { return s == null ? "" : s; }

    // ---------------------------------------------------------------- tiny JSON writer

    private static String answer(int status, String msg, String data) {
        return "{\"status\":" + status + ",\"msg\":" + DybServer.q(msg) + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    /** A JSON object of string values from key/value pairs. */
    private static String obj(String... kv) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) sb.append(',');
            sb.append(DybServer.q(kv[i])).append(':').append(DybServer.q(kv[i + 1]));
        }
        return sb.append('}').toString();
    }

}
