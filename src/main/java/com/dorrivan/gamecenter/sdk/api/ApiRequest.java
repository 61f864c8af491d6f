/*
 * Wraps account, config, pay and data endpoints as static calls that build a form body, post it on
 * a shared thread pool and return the outcome through ApiCallback. Each endpoint call goes through
 * params, then post, then deliver. params puts the app id, channel, sub channel and device id from
 * SdkConfig ahead of the endpoint's own pairs. post sends the form to the server URL plus the
 * path, checks the reply's status field and, on SUCCESS, runs the endpoint's Parser over data;
 * deliver hands the result to the main thread. downloadFile and getWebUrl skip the form and the
 * status handling.
 */
package com.dorrivan.gamecenter.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.bean.InitConfigBean;
import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.bean.SubmitDataBean;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.AccountStore;
import com.dorrivan.gamecenter.sdk.util.ApiResponseParser;
import com.dorrivan.gamecenter.sdk.util.ConfigStore;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号和支付服务器的接口。请求在后台线程发出，回调在主线程执行；
 * 失败时回调的是 ApiResponseParser.getErrorMessage 给出的提示信息。
 */
public class ApiRequest {
    /**
     * A cached pool creates a new thread when no idle one exists, so concurrent requests are not
     * queued behind each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 把接口返回的 data 转成回调的结果
     */
    private interface Parser {
        /**
         * Runs on the worker thread inside post's try block. A JSONException here leaves the
         * result null, so the caller gets the generic network-failure message instead of a server
         * error.
         */
        Object parse(JSONObject data) throws JSONException;
    }

    /**
     * Passes data through as a JSONObject; when the reply has no data object, the callback gets an
     * empty one, never null.
     */
    private static final Parser DATA = new Parser() {
        @Override
        public Object parse(JSONObject data) {
            return data;
        }
    };

    public static void quickLogin(ApiCallback callback) {
        // userParser(null) means a quick-login user is saved with whatever password the server
        // returns, or with none.
        post("user/quick_login", params(), userParser(null), callback);
    }

    public static void login(String account, String password, ApiCallback callback) {
        post("user/login", params("uname", account, "pwd", password), userParser(password), callback);
    }

    public static void register(Context context, String account, String password, String passwordConfirm, ApiCallback callback) {
        post("user/register", params("uname", account, "pwd", password, "pwd_confirm", passwordConfirm),
                userParser(password), callback);
    }

    public static void requestVerifyCode(String phone, ApiCallback callback) {
        // Succeeds with the register_verify string, which registerByPhone expects back together
        // with the SMS code.
        post("user/phone_code", params("mobile", phone), field("register_verify"), callback);
    }

    public static void registerByPhone(String phone, String password, String registerVerify, String code, ApiCallback callback) {
        post("user/phone_register", params("mobile", phone, "pwd", password, "register_verify", registerVerify, "code", code),
                userParser(password), callback);
    }

    public static void sendResetCode(String phone, ApiCallback callback) {
        // Succeeds with sms_token, which resetPassword sends back along with the code.
        post("user/reset_code", params("mobile", phone), field("sms_token"), callback);
    }

    public static void resetPassword(String password, String smsToken, String code, ApiCallback callback) {
        post("user/reset_pwd", params("pwd", password, "sms_token", smsToken, "code", code), DATA, callback);
    }

    public static void sendBindCodeForExistingUser(String account, String password, String phone, ApiCallback callback) {
        sendBindCode(account, password, phone, UserInfo.TYPE_EXISTING_USER, callback);
    }

    public static void sendBindCodeForNewUser(String account, String password, String phone, ApiCallback callback) {
        // New users are sent user_type 0 and existing users UserInfo.TYPE_EXISTING_USER; the
        // verify_token result goes to the matching bindPhone call.
        sendBindCode(account, password, phone, 0, callback);
    }

    private static void sendBindCode(String account, String password, String phone, int userType, ApiCallback callback) {
        post("user/bind_code", params("uname", account, "pwd", password, "mobile", phone, "user_type", String.valueOf(userType)),
                field("verify_token"), callback);
    }

    public static void bindPhoneForExistingUser(String password, String verifyToken, String code, ApiCallback callback) {
        bindPhone(password, verifyToken, code, UserInfo.TYPE_EXISTING_USER, callback);
    }

    public static void bindPhoneForNewUser(String password, String verifyToken, String code, ApiCallback callback) {
        bindPhone(password, verifyToken, code, 0, callback);
    }

    private static void bindPhone(String password, String verifyToken, String code, int userType, ApiCallback callback) {
        post("user/bind_phone", params("pwd", password, "verify_token", verifyToken, "code", code, "user_type", String.valueOf(userType)),
                DATA, callback);
    }

    public static void checkRealName(String userName, String password, ApiCallback callback) {
        post("user/real_name_status", params("uname", userName, "pwd", password), new Parser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                // The callback gets an Integer; a missing or non-numeric status throws and ends as
                // the generic failure.
                return data.getInt("status");
            }
        }, callback);
    }

    public static void submitRealName(String userName, String password, String realName, String idNo, ApiCallback callback) {
        post("user/real_name", params("uname", userName, "pwd", password, "real_name", realName, "id_no", idNo), DATA, callback);
    }

    public static void fetchInitConfig(ApiCallback callback) {
        post("init/config", params(), new Parser() {
            @Override
            public Object parse(JSONObject data) {
                // optString and optBoolean turn missing keys into "" and false, so a sparse reply
                // still yields a bean with no null strings.
                InitConfigBean bean = new InitConfigBean();
                bean.setUrlConfig(data.optString("url_config"));
                bean.setSwitchConfig(data.optString("switch_config"));
                bean.setRemoteLogEnabled(data.optBoolean("remote_log"));
                bean.setRealNameConfig(data.optString("real_name_config"));
                return bean;
            }
        }, callback);
    }

    public static void fetchUrlConfig(ApiCallback callback) {
        post("init/url_config", params(), field("url_config"), callback);
    }

    public static void fetchChannelConfig(ApiCallback callback) {
        post("init/channel_config", params(), field("channel_config"), callback);
    }

    public static void fetchAnnouncement(ApiCallback callback) {
        post("notice/announcement", params(), field("content"), callback);
    }

    /**
     * 支付方式，回调的是 ApiResponseParser.parsePayWayResult 读取的 json 字符串
     */
    public static void fetchPayWays(ApiCallback callback) {
        post("pay/ways", params(), new Parser() {
            @Override
            public Object parse(JSONObject data) {
                // A reply without data yields "{}" here, because post substitutes an empty object.
                return data.toString();
            }
        }, callback);
    }

    public static void createPayOrder(DybPayInfo payInfo, ApiCallback callback) {
        // Channel, sub channel and device id come from SdkConfig through params, not from
        // payInfo's own fields. Money goes out as the integer count in fen, e.g. "600" for 6.00,
        // and null strings go out as empty values.
        post("pay/order", params("name", payInfo.getName(), "money", String.valueOf(payInfo.getMoney()),
                "product_id", String.valueOf(payInfo.getProductId()), "product_name", payInfo.getProductName(),
                "order_id", payInfo.getOrderId(), "pay_way", payInfo.getPayWay(), "pay_name", payInfo.getPayName(),
                "server_id", payInfo.getServerId(), "role_name", payInfo.getRoleName(),
                "callback_info", payInfo.getCallbackInfo(), "game_notify", payInfo.getGameNotify(),
                "order_create_time", String.valueOf(payInfo.getOrderCreateTime())), DATA, callback);
    }

    public static void queryOrder(String orderId, ApiCallback callback) {
        post("pay/query", params("order_id", orderId), DATA, callback);
    }

    public static void submitData(SubmitDataBean bean, ApiCallback callback) {
        // Each bean field maps to one snake_case key. orderMoney is an int and is sent as decimal
        // text, which is "0" when it was never set.
        post("data/submit", params("sub_type", bean.getSubType(), "user_id", bean.getUserId(),
                "server_id", bean.getServerId(), "server_name", bean.getServerName(), "role_id", bean.getRoleId(),
                "role_name", bean.getRoleName(), "role_level", bean.getRoleLevel(), "role_vip", bean.getRoleVip(),
                "order_id", bean.getOrderId(), "game_order_id", bean.getGameOrderId(),
                "order_money", String.valueOf(bean.getOrderMoney()), "payment_type", bean.getPaymentType(),
                "product_name", bean.getProductName()), DATA, callback);
    }

    public static void reportState(int state, ApiCallback callback) {
        post("data/state", params("state", String.valueOf(state)), DATA, callback);
    }

    /**
     * 网页中心的地址，取服务器下发的 url 配置
     */
    public static String getWebUrl() {
        // Runs synchronously on the caller's thread. No stored config, invalid JSON or a missing
        // web_url key all give null, so callers must check the result.
        try {
            return new JSONObject(ConfigStore.getUrlConfig(DybSdkMatrix.getActivty())).getString("web_url");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 下载文件，成功时回调文件内容 byte[]
     */
    public static void downloadFile(final String url, final ApiCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // No method or body is set, so this is a plain GET with the same 10 s timeouts
                    // that post uses.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // A non-200 code is turned into an exception so that it shares the catch
                    // below, which reports failure with a null result and therefore the generic
                    // message.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode());
                    }
                    deliver(callback, true, readAll(conn.getInputStream()));
                } catch (Exception e) {
                    LogUtil.log("download failed: " + e);
                    deliver(callback, false, null);
                }
            }
        });
    }

    private static Parser field(final String name) {
        // Returns one string field of data; a missing field throws and becomes the generic
        // failure.
        return new Parser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                return data.getString(name);
            }
        };
    }

    /**
     * 登录类接口返回用户信息，并保存到本地账号列表
     */
    private static Parser userParser(final String password) {
        return new Parser() {
            @Override
            public Object parse(JSONObject data) throws JSONException {
                // Runs on the worker thread, so the account is written to AccountStore before the
                // callback is posted. The given password is used only when the parsed user's
                // password is empty.
                UserInfo user = ApiResponseParser.parseUserInfo(data.toString());
                if (TextUtils.isEmpty(user.getPassword())) {
                    user.setPassword(password);
                }
                AccountStore.saveUser(user);
                return user;
            }
        };
    }

    private static Map<String, String> params(String... keyValues) {
        // LinkedHashMap keeps insertion order, so the four common fields lead the body and the
        // pairs follow as given. A key that is already present has its value replaced in place.
        Map<String, String> map = new LinkedHashMap<>();
        SdkConfig config = SdkConfig.getInstance();
        map.put("app_id", config.getAppId());
        map.put("channel", config.getChannel());
        map.put("sub_channel", config.getSubChannel());
        map.put("device_id", config.getDeviceId());
        // Reads keyValues as key, value pairs and drops an odd trailing key, e.g. ("a","1","b")
        // yields only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static void post(final String path, final Map<String, String> params, final Parser parser, final ApiCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                Object result = null;
                try {
                    // URL-encodes each key and value, sends null values as empty and joins pairs
                    // with &. For example, app_id 7 and uname "a b" give app_id=7&uname=a+b.
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) body.append('&');
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    // The path is appended to the server URL as it is, so that URL must end with
                    // its own separator.
                    HttpURLConnection conn = (HttpURLConnection) new URL(SdkConfig.getInstance().getServerUrl() + path).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    // Closed in finally, so the stream is released even when writing fails.
                    try {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    } finally {
                        out.close();
                    }
                    // HttpURLConnection throws on an error status when the input stream is read,
                    // so HTTP errors land in the catch with a null result.
                    JSONObject json = new JSONObject(new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8));
                    // A reply without a status key throws here and is treated like a network
                    // failure.
                    String status = json.getString("status");
                    // Only the exact text SUCCESS counts. Any other status is kept as the result
                    // so that deliver can map it to a message.
                    if ("SUCCESS".equals(status)) {
                        JSONObject data = json.optJSONObject("data");
                        result = parser.parse(data == null ? new JSONObject() : data);
                        success = true;
                    } else {
                        result = status;
                    }
                } catch (Exception e) {
                    LogUtil.log(path + " failed: " + e);
                }
                // Placed outside the try, so each request reaches deliver once, whether it failed
                // or not.
                deliver(callback, success, result);
            }
        });
    }

    /**
     * 在主线程回调；失败时 result 为错误码（网络错误时为 null）
     */
    private static void deliver(final ApiCallback callback, final boolean success, final Object result) {
        // A new Handler on the main looper means callbacks always run on the UI thread, whichever
        // worker finished the request.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(result);
                } else if (result == null) {
                    callback.onFailure(ResUtil.getString("dyb_web_request_fail"));
                } else {
                    // The cast holds because the only non-null failure results come from post,
                    // which stores the status string.
                    callback.onFailure(ApiResponseParser.getErrorMessage((String) result));
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4 KB chunks until the end of the stream and holds the whole body in
            // memory; the stream is closed even if reading fails.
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
