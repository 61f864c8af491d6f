/*
 * Reads logKey, logSecret and logUrl from SDKDYB's settings on every call, so changed values apply
 * to the next request. Nothing is cached between requests. The handler gets one message per
 * request and handles it on its own looper.
 */
package com.dorrivan.integrate.helper;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the log server how an order is to be paid (channel pay, WAP pay or not at all) and posts
 * the answer to the handler:
 * HANDLE_SUCCESS with arg1 1 and the answer JSON as obj, HANDLE_FAIL when the server said no,
 * HANDLER_NETWORK_ERROR when it could not be reached.
 */
public class PyManager {

    /**
     * This path is appended to logUrl with no separator, so logUrl must end with a slash. For
     * example, a logUrl of "X/" gives "X/api/payWay".
     */
    private static final String PAY_WAY_PATH = "api/payWay";

    private static PyManager instance;

    /**
     * The instance is created lazily under the class lock, so concurrent first calls share one
     * instance.
     */
    public static synchronized PyManager getInstance() {
        if (instance == null) {
            instance = new PyManager();
        }
        return instance;
    }

    public void getPayWays(final Handler handler, PayParams params) {
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        String appKey = config.getValue("logKey");
        String advChannel = UploadServer.getAdvChannel();
        LoginResult login = SDKDYB.getInstance().getLoginResult();
        // Before any login, or after logout clears it, userId is empty, and the sign then starts
        // directly with the product id.
        String userId = login == null ? "" : login.getUserId();

        Map<String, Object> map = new HashMap<>();
        map.put("appKey", appKey);
        map.put("advChannel", advChannel);
        map.put("userId", userId);
        map.put("productId", params.getProductId());
        // money and gameOrderId are sent but are not covered by the sign.
        map.put("money", params.getMoney());
        map.put("gameOrderId", params.getOrderId());
        // sign = md5(userId + productId + advChannel + logSecret)
        map.put("sign", CryptogramUtil.encryptMD5(userId + params.getProductId() + advChannel + config.getValue("logSecret")));

        String url = config.getValue("logUrl") + PAY_WAY_PATH;
        LogUtil.i("pay way url: " + url + " params: " + map);
        HttpConnectionUtil.asyncConnect(url, map, HttpConnectionUtil.HttpMethod.POST, null,
                new HttpConnectionUtil.HttpConnectionCallback() {
                    @Override
                    public void onFault() {
                        // A failed connection is reported as HANDLER_NETWORK_ERROR with no body.
                        handler.sendMessage(Message.obtain(handler, ConstantUtil.HANDLER_NETWORK_ERROR));
                    }

                    @Override
                    public void onComplete(String response, Object custom) {
                        LogUtil.i("pay way response: " + response);
                        // The message starts as HANDLE_FAIL. Unparsable JSON, a code other than
                        // 200, and a 200 with no data key all fall through to this failure
                        // message.
                        Message msg = Message.obtain(handler, ConstantUtil.HANDLE_FAIL);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("code") == 200 && json.has("data")) {
                                msg.what = ConstantUtil.HANDLE_SUCCESS;
                                // On success arg1 is always 1. The whole JSON, not just data, is
                                // passed as obj, so the receiver has to unpack data itself.
                                msg.arg1 = 1;
                                msg.obj = json;
                            }
                        } catch (JSONException e) {
                            LogUtil.e("pay way answer: " + e.getMessage());
                        }
                        handler.sendMessage(msg);
                    }
                });
    }
}
