/*
 * Reports whether the device has a connected network and, combined with a flag in the
 * dyb_login_state preferences, whether login must ask for a picture verification code.
 * onLoginSuccess sets that flag, and from then on needVerifyCode returns false as long as the flag
 * stays set.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtil {
    private static final String PREFS_NAME = "dyb_login_state";
    private static final String KEY_PWD_LOGIN_SUCCESS = "pwd_login_success";

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 有网络且本机还没有用密码成功登录过时，需要图形验证码
     */
    public static boolean needVerifyCode(Context context) {
        // Offline means no code is asked for; this also covers a null context, because
        // isNetworkAvailable returns false before the context is used.
        if (!isNetworkAvailable(context)) {
            return false;
        }
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_PWD_LOGIN_SUCCESS, false);
    }

    /**
     * 记录本机已用密码登录成功
     */
    public static void onLoginSuccess(Context context) {
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_PWD_LOGIN_SUCCESS, true).apply();
    }
}
