/*
 * Talks to the master server with form POSTs to MASTER_URL plus a path. Each request runs on a
 * cached thread pool, and its parsed JSON goes to a ResponseHandler on the main thread.
 * verificationLogin, reqPayOrder and reqConfigInfo each build an ordered parameter map, call post,
 * and turn the answer into a LoginResult, a PayOrder or a ConfigInfo. Successful orders and config
 * answers are stored in volatile fields that getPayOrder and getConfigInfo read from any thread.
 * Transport and parse errors never reach callers as exceptions; post substitutes a status 404
 * answer instead.
 */
package com.sp.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.CPParams;
import com.sp.sdk.entity.ConfigInfo;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.PayOrder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 主服务器接口（地址为基础配置的 MASTER_URL）。请求在后台线程发出，回调在主线程执行。
 * 服务器返回 {"status":..,"msg":..,"data":{..}}：登录校验和客服配置 status 1 为成功，下单 7 为已下单。
 */
public class MasterAPI {
    private static final MasterAPI INSTANCE = new MasterAPI();
    private static final int STATUS_OK = 1;
    private static final int STATUS_ORDER_MADE = 7;
    /**
     * Used both as the default when an answer has no status and as the status of the answer post
     * makes up on failure, so handlers treat the two the same way.
     */
    private static final int STATUS_FAIL = 404;
    private static final String NETWORK_ERROR = "网络请求失败";

    /**
     * Shared by all requests; the cached pool runs them in parallel, so answers can arrive in a
     * different order from the calls.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    // 总不为 null：取到之前各项为 ""
    private volatile ConfigInfo configInfo = new ConfigInfo();
    /**
     * Replaced only by a status-7 answer, so a failed order leaves the previous order in place.
     */
    private volatile PayOrder payOrder;

    public static MasterAPI getInstance() {
        return INSTANCE;
    }

    private MasterAPI() {
    }

    private interface ResponseHandler {
        void onResponse(JSONObject response);
    }

    /**
     * 把渠道登录的 token（cpParams 里）交给主服务器校验
     */
    public void verificationLogin(CPParams cpParams, final LoginCallback callback) {
        // LinkedHashMap keeps cp_name first and the channel's params in their own order in the
        // posted body. A channel key named cp_name overwrites it, because putAll comes after.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cp_name", cpParams.getCpName());
        params.putAll(cpParams.getParams());
        post("login/verify", params, new ResponseHandler() {
            @Override
            public void onResponse(JSONObject response) {
                LoginResult result = new LoginResult();
                // A response without a status counts as 404. The user fields are filled only for
                // status 1 with a data object; otherwise they stay at LoginResult's defaults.
                result.setStatus(response.optInt("status", STATUS_FAIL));
                result.setMsg(response.optString("msg"));
                JSONObject data = response.optJSONObject("data");
                if (result.getStatus() == STATUS_OK && data != null) {
                    result.setUserId(data.optString("user_id"));
                    result.setUserName(data.optString("user_name"));
                    result.setToken(data.optString("token"));
                }
                if (callback != null) {
                    // Runs on the main thread, because post delivers through a main-looper
                    // Handler.
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * 向主服务器下单：status 7 为已下单，result 是订单 json（含 rate）
     */
    public void reqPayOrder(String money, String productId, String productName, String productDesc,
                            final PayCallback callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cp_name", cpName());
        params.put("money", money);
        params.put("product_id", productId);
        params.put("product_name", productName);
        params.put("product_desc", productDesc);
        post("pay/order", params, new ResponseHandler() {
            @Override
            public void onResponse(JSONObject response) {
                PayOrder order = new PayOrder();
                order.setStatus(response.optInt("status", STATUS_FAIL));
                order.setMsg(response.optString("msg"));
                JSONObject data = response.optJSONObject("data");
                // Only status 7 counts as an order. The full text of data is kept as result
                // alongside the parsed fields.
                if (order.getStatus() == STATUS_ORDER_MADE && data != null) {
                    order.setResult(data.toString());
                    order.setOrderid(data.optString("orderid"));
                    order.setMoney(data.optString("money"));
                    order.setProductid(data.optString("productid"));
                    order.setProductname(data.optString("productname"));
                    order.setProductdesc(data.optString("productdesc"));
                    order.setExtendInfo(data.optString("extendInfo"));
                    // Stored before the callback runs, so getPayOrder inside the callback already
                    // returns this order.
                    payOrder = order;
                }
                if (callback != null) {
                    callback.onResult(order);
                }
            }
        });
    }

    /**
     * 最近一次下成的订单（还没有时为 null）
     */
    public PayOrder getPayOrder() {
        return payOrder;
    }

    /**
     * 客服配置，取到之前（或取失败时）各项为 ""
     */
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    /**
     * 向主服务器取客服配置（MainSDK.init 时调用）
     */
    public void reqConfigInfo() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("cp_name", cpName());
        post("config/info", params, new ResponseHandler() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                // A failed or malformed answer returns early and keeps the previous ConfigInfo, so
                // the all-empty default stays until a request succeeds.
                if (response.optInt("status", STATUS_FAIL) != STATUS_OK || data == null) {
                    return;
                }
                ConfigInfo info = new ConfigInfo();
                info.setGm_phone(data.optString("gm_phone"));
                info.setGm_qq(data.optString("gm_qq"));
                info.setGm_qq_group(data.optString("gm_qq_group"));
                info.setGm_qq_group_key(data.optString("gm_qq_group_key"));
                info.setMobile_site(data.optString("mobile_site"));
                // The new object is filled first and then published with one volatile write, so
                // readers on other threads see either the old config or the complete new one.
                configInfo = info;
            }
        });
    }

    private static String cpName() {
        // Empty when CP_NAME is absent or MainSDK.init has not loaded the game config.
        return MainSDK.getGameConfig().getProperty("CP_NAME", "");
    }

    /**
     * 网络或解析失败时回调的是 {"status":404,"msg":"网络请求失败"}
     */
    private void post(final String path, final Map<String, String> params, final ResponseHandler handler) {
        final String url = MainSDK.getSdkBaseConfig().getProperty("MASTER_URL", "") + path;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject response;
                try {
                    StringBuilder body = new StringBuilder();
                    // Entries are encoded in map order as UTF-8, and a null value is sent as an
                    // empty string.
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    try {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                    // getInputStream throws on an HTTP error status such as 500, which the catch
                    // below turns into the 404 answer. A body that is not a JSON object fails the
                    // same way.
                    response = new JSONObject(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));
                    if (MainSDK.isDebug()) {
                        Log.d(MainSDK.TAG, path + " -> " + response);
                    }
                } catch (Exception e) {
                    Log.e(MainSDK.TAG, path + " failed: " + e);
                    // Built as an ordinary response object so that each handler parses success and
                    // failure the same way.
                    response = new JSONObject();
                    try {
                        response.put("status", STATUS_FAIL);
                        response.put("msg", NETWORK_ERROR);
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject result = response;
                // A Handler on the main looper moves the handler call to the UI thread. result is
                // a final copy because the anonymous class can only capture final variables.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onResponse(result);
                    }
                });
            }
        });
    }

    /**
     * Closes the stream in every case, including when a read throws.
     */
    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
