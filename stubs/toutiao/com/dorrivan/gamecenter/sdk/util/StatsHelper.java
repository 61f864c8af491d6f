package com.dorrivan.gamecenter.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;

/**
 * 头条（TouTiao）统计服务的本地替身：把各个事件写入日志。
 */
public class StatsHelper {

    public static void init(Context context) {
        SdkConfig config = SdkConfig.getInstance();
        String appName = config.getTouTiaoAppName();
        LogUtil.log("TouTiao init: appName=" + appName
                + ", channel=" + config.getTouTiaoChannel()
                + ", aid=" + config.getTouTiaoAid());
        if (TextUtils.isEmpty(appName)) {
            ToastUtil.showDebug(context, ResUtil.getString("dyb_toutiao_param_empty"));
        }
    }

    public static void onResume(Activity activity) {
        LogUtil.log("TouTiao onResume: " + getName(activity));
    }

    public static void onPause(Activity activity) {
        LogUtil.log("TouTiao onPause: " + getName(activity));
    }

    public static void onRegister(boolean success) {
        LogUtil.log("TouTiao register: success=" + success);
    }

    private static String getName(Activity activity) {
        return activity == null ? "null" : activity.getClass().getSimpleName();
    }
}
