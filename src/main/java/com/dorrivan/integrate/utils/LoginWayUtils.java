/*
 * Persists which login route was last used as an int in a private SharedPreferences file, and
 * reads it back so the app can restore that choice later.
 */
package com.dorrivan.integrate.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivan.integrate.util.LogUtil;

/* 保存登陆方式 */
public class LoginWayUtils {
    public final static int YSDK_LOGIN = 0;
    public final static int DYB_LOGIN = 1;
    /**
     * This is the default readLoginWay returns until saveLoginWay has stored a value.
     */
    public final static int NO_LOGIN = 2; //没有登陆过

    /**
     * Serves as both the preferences file name and the key inside it.
     */
    private static final String LOGIN_WAY = "login_way";

    public static void saveLoginWay(Activity activity,int loginWay) {
        LogUtil.i("保存登陆:"+loginWay);
        SharedPreferences preferences = activity.getSharedPreferences(LOGIN_WAY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(LOGIN_WAY, loginWay);
        // apply writes in the background, so readLoginWay in the same process already sees the new
        // value.
        editor.apply();
    }

    public static int readLoginWay(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(LOGIN_WAY, Context.MODE_PRIVATE);
        int loginWay = preferences.getInt(LOGIN_WAY, NO_LOGIN);
        LogUtil.i("读取登陆:"+loginWay);
        return loginWay;
    }

}
