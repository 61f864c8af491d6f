package com.dorrivan.achive;

import android.app.Activity;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LogUtil;

/**
 * 模拟登录：没有用户插件时，用测试账号登录，并像真实登录一样通知游戏
 */
public class SimulateUtils {

    public interface SimulateUtilsCallBack {
        void onSuccess(String string);

        void onFail(String string);
    }

    private static SimulateUtils instance;

    public static synchronized SimulateUtils getInstance() {
        if (instance == null) {
            instance = new SimulateUtils();
        }
        return instance;
    }

    /**
     * Logs the test account in: its user id is the account name and its token is made from the
     * account and the time. The login JSON goes to the callback.
     */
    public void login(Activity context, String account, SimulateUtilsCallBack callBack) {
        if (SDKDYB.getInstance().isConfined()) {
            callBack.onFail("账号" + account + "暂时无法登录");
            return;
        }
        LoginResult result;
        try {
            result = new LoginResult(context);
        } catch (Exception e) {
            LogUtil.e("simulate login: " + e);
            callBack.onFail("登录参数错误：" + e.getMessage());
            return;
        }
        result.setUserId(account);
        result.setToken(CryptogramUtil.encryptMD5(account + System.currentTimeMillis()));
        result.setThirdAccoutId(account);
        SDKHelper.loginSuccess(result);
        callBack.onSuccess(result.toJsonString());
    }
}
