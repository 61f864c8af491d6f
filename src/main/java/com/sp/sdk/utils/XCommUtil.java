/*
 * Opens a URL with an ACTION_VIEW intent carrying a title extra and optional extras, and shows a
 * toast instead when the URL is empty or starting the activity throws.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * 通用方法
 */
public class XCommUtil {

    /**
     * 用系统浏览器（ACTION_VIEW）打开网页；title 作为 EXTRA_TITLE 带上，extras 可为 null
     */
    public static void startWebViewActivity(Context context, String title, String url, Bundle extras) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.toastShort(context, "网页地址未配置");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.putExtra(Intent.EXTRA_TITLE, title);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
        // otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Any exception, such as ActivityNotFoundException when no app handles the URL, is caught
        // and printed, then a toast is shown instead of letting it reach the caller.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.toastShort(context, "您未安装浏览器,无法打开网页");
        }
    }
}
