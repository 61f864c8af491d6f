/*
 * Each static method reports one outcome from a channel plug-in or the simulation. It first
 * updates SDKDYB's shared state (the inited flag or the current login) and the UploadServer logs,
 * then invokes the game's registered listener if one is set. Log uploads are skipped when SDKDYB
 * has no activity, but the game's callbacks still run.
 */
package com.dorrivan.integrate.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.userApi.UserManager;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.utils.TrackIOUtils;

/**
 * Tells the game the results of init, login, logout and pay, and uploads the matching log
 * records. Results may come from any thread; the game's callbacks run on the calling thread.
 */
public class SDKHelper {

    /**
     * 初始化成功：上报初始化数据，通知游戏
     */
    public static void initSuccess() {
        LogUtil.i("init success");
        SDKDYB sdk = SDKDYB.getInstance();
        // The flag is set before the game's initSuccess runs, so it is already true inside that
        // callback.
        sdk.setInited(true);
        Activity context = sdk.getContext();
        if (context != null) {
            UploadServer.init(context);
        }
        GameInitCallBack callBack = sdk.getInitCallBack();
        if (callBack != null) {
            callBack.initSuccess();
        }
    }

    /**
     * 登录成功：记下登录结果，上报登录数据，通知游戏；换了账号时还通知切换监听
     */
    public static void loginSuccess(LoginResult result) {
        // result must be non-null, because its user id is read here and passed to tracking below.
        LogUtil.i("login success: " + result.getUserId());
        SDKDYB sdk = SDKDYB.getInstance();
        // The previous login must be read before the new result is stored. Reading it after would
        // compare the result with itself and never detect a switch.
        LoginResult last = sdk.getLoginResult();
        sdk.setLoginResult(result);
        Activity context = sdk.getContext();
        if (context != null) {
            UploadServer.login(context, result);
        }
        // Registration tracking is recorded only when UserManager flags the login as a new
        // registration. Login tracking runs every time.
        if (UserManager.getInstance().isRegister()) {
            TrackIOUtils.setRegisterWithAccountID(result.getUserId());
        }
        TrackIOUtils.setLoginSuccessBusiness(result.getUserId());

        SDKSwitchCallBack switchCallBack = sdk.getSDKSwitchCallBack();
        // A switch needs a previous login with a different id. For example, "u1" then "u2" fires
        // doSwitch, "u1" again does not, and the first login after start or logout never does.
        // doSwitch runs before the game's loginSuccess.
        if (last != null && switchCallBack != null && !TextUtils.equals(last.getUserId(), result.getUserId())) {
            switchCallBack.doSwitch();
        }
        GameLoginCallBack callBack = sdk.getLoginCallBack();
        if (callBack != null) {
            callBack.loginSuccess(result);
        }
    }

    public static void loginFail() {
        LogUtil.i("login fail");
        GameLoginCallBack callBack = SDKDYB.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.loginFail();
        }
    }

    /**
     * The player closed the login: the game hears it as a login that did not happen.
     */
    public static void loginCancel() {
        LogUtil.i("login cancel");
        // Cancel goes through loginFail, so the game cannot tell a cancel from a failure.
        loginFail();
    }

    /**
     * 注销：忘记登录结果，通知游戏
     */
    public static void onLogout() {
        LogUtil.i("logout");
        SDKDYB sdk = SDKDYB.getInstance();
        // Clearing the login also resets the switch check above, because the next login has no
        // previous id to compare against.
        sdk.setLoginResult(null);
        UserManager.getInstance().setLogined(false);
        GameLogoutCallback callBack = sdk.getLogoutCallBack();
        if (callBack != null) {
            callBack.onLogout();
        }
    }

    /**
     * 支付成功：上报支付数据，通知游戏
     */
    public static void paySuccess(PayParams params) {
        // params must be non-null. Only a successful payment is uploaded; fail and cancel just
        // notify the game.
        LogUtil.i("pay success: " + params.getOrderId());
        Activity context = SDKDYB.getInstance().getContext();
        if (context != null) {
            UploadServer.py(context, params);
        }
        GamePayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.paySuccess();
        }
    }

    public static void payFail() {
        LogUtil.i("pay fail");
        GamePayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.payFail();
        }
    }

    public static void payCancel() {
        LogUtil.i("pay cancel");
        GamePayCallBack callBack = SDKDYB.getInstance().getPayCallBack();
        if (callBack != null) {
            callBack.payCancel();
        }
    }
}
