package com.dorrivan.gamecenter.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;

/**
 * 头条（TouTiao）统计服务的本地替身：真正的统计 SDK 没有参与构建，
 * 这里只把各个事件写入日志并计数。
 */
public class StatsHelper {
    private static int sResumeCount = 0;
    private static int sPauseCount = 0;
    private static int sRegisterCount = 0;

    public static void init(Context context) {
        SdkConfig config = SdkConfig.getInstance();
        String appName = config.getTouTiaoAppName();
        LogUtil2.log("TouTiao init: appName=" + appName
                + ", channel=" + config.getTouTiaoChannel()
                + ", aid=" + config.getTouTiaoAid());
        if (TextUtils.isEmpty(appName)) {
            ToastUtil.showDebug(context, ResUtil.getString("dyb_toutiao_param_empty"));
        }
    }

    public static void onResume(Activity activity) {
        sResumeCount++;
        LogUtil2.log("TouTiao onResume: " + getName(activity) + " (" + sResumeCount + ")");
    }

    public static void onPause(Activity activity) {
        sPauseCount++;
        LogUtil2.log("TouTiao onPause: " + getName(activity) + " (" + sPauseCount + ")");
    }

    public static void onRegister(boolean success) {
        sRegisterCount++;
        LogUtil2.log("TouTiao register: success=" + success + " (" + sRegisterCount + ")");
    }

    private static String getName(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
