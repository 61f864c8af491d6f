/*
 * Runs a test login against the log server's api/login endpoint and feeds the result into the same
 * SDKHelper login path that a real login uses. SimulateUtils is a lazily created singleton that
 * holds no state. login builds a signed form from values in the SDK parameters, sends it with
 * HttpConnectionUtil and reports through SimulateUtilsCallBack. onFail receives an exception
 * message, a fixed network text or the raw server reply.
 */
package com.dorrivan.achive;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模拟登录：没有用户插件时，用测试账号在日志服务器（api/login）登录，并像真实登录一样通知游戏
 */
public class SimulateUtils {

    public interface SimulateUtilsCallBack {
        /**
         * Receives the output of LoginResult.toJsonString, not the server's reply.
         */
        void onSuccess(String loginJson);

        void onFail(String reason);
    }

    private static SimulateUtils instance;

    /**
     * Synchronized, so two first calls from different threads cannot create two instances.
     */
    public static synchronized SimulateUtils getInstance() {
        if (instance == null) {
            instance = new SimulateUtils();
        }
        return instance;
    }

    /**
     * Logs the test account in at the log server: the account stands as the open id, with a key
     * made from it and the time. The server's user id and token go to the game, the login JSON
     * to the callback (results come on a background thread).
     */
    public void login(final Activity context, final String account, final SimulateUtilsCallBack callBack) {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String appKey = config.getValue("logKey");
        String advChannel = UploadServer.getAdvChannel();
        String token;
        try {
            // openkey mixes in the current millisecond clock, so two logins of the same account,
            // e.g. "test01", send different tokens.
            token = new JSONObject().put("openid", account)
                    .put("openkey", CryptogramUtil.encryptMD5(account + System.currentTimeMillis())).toString();
        } catch (Exception e) {
            // A failure while building the token happens before any request is sent, so onFail
            // runs here on the calling thread.
            callBack.onFail(e.getMessage());
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", appKey);
        params.put("token", token);
        params.put("advChannel", advChannel);
        params.put("advSubChannel", config.getValue("subChannel"));
        params.put("sdkVersion", config.getValue("sdkVersion"));
        // The sign is MD5 over the token, the ad channel and logSecret, concatenated in that
        // order; changing the order changes the digest.
        params.put("sign", CryptogramUtil.encryptMD5(token + advChannel + config.getValue("logSecret")));
        HttpConnectionUtil.asyncConnect(config.getValue("logUrl") + "api/login", params,
                HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        callBack.onFail("网络异常");
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // Any code other than 200 passes the whole reply text to onFail
                            // without parsing it further.
                            if (json.getInt("code") != 200) {
                                callBack.onFail(response);
                                return;
                            }
                            JSONObject data = json.getJSONObject("data");
                            LoginResult result = new LoginResult(context);
                            // getString throws when a key is missing. The throw lands in the catch
                            // below, which reports a failed login without calling SDKHelper.
                            result.setUserId(data.getString("userId"));
                            result.setToken(data.getString("token"));
                            result.setThirdAccoutId(data.getString("thirdId"));
                            // The game is told of the login before the callback runs; if this call
                            // throws, onFail runs instead of onSuccess.
                            SDKHelper.loginSuccess(result);
                            callBack.onSuccess(result.toJsonString());
                        } catch (Exception e) {
                            LogUtil.e("simulate login: " + e);
                            callBack.onFail("登录失败：" + e.getMessage());
                        }
                    }
                });
    }
}
