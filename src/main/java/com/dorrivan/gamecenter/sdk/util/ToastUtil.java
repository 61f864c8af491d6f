/*
 * Shows toasts through CommonUtils. showDebug shows one only when SdkConfig has logging on.
 * showMessage uses the activity given to bind, or falls back to DybSdkMatrix.getActivty when none
 * is bound or after init has cleared it.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;

public class ToastUtil {
    @SuppressLint("StaticFieldLeak")
    private static Activity sActivity = null;

    public static void init() {
        sActivity = null;
    }

    public static void bind(Activity activity) {
        sActivity = activity;
    }

    /**
     * 仅在调试模式（日志开启）时提示
     */
    public static void showDebug(Context context, String msg) {
        if (SdkConfig.getInstance().isLogEnabled()) {
            CommonUtils.showToast(context, msg);
        }
    }

    public static void showMessage(String msg) {
        // An activity set by bind takes priority over the one DybSdkMatrix returns.
        Activity activity = sActivity != null ? sActivity : DybSdkMatrix.getActivty();
        CommonUtils.showToast(activity, msg);
    }
}
