/*
 * After a login succeeds, adds a float window to the activity's content view when SdkConfig
 * enables it. It also shows a bind-phone tip for the last stored user when that user has a name,
 * is not TYPE_EXISTING_USER and has binding flag 0. Float windows are tracked per activity in a
 * WeakHashMap, so a repeated login on the same activity adds no second one, and an entry
 * disappears once its activity is garbage collected.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.bean.UserInfo;
import com.dorrivan.gamecenter.sdk.dialog.BindTipDialog;
import com.dorrivan.gamecenter.sdk.view.FloatWindowView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 登录成功后的界面处理：悬浮窗、绑定手机提示
 */
public class LoginEventHelper {
    // 每个 activity 只添加一次悬浮窗
    private static final Map<Activity, FloatWindowView> sFloatViews = new WeakHashMap<Activity, FloatWindowView>();

    public static void onLoginSuccess(Activity activity) {
        if (activity == null) {
            return;
        }
        if (SdkConfig.getInstance().isFloatWindowEnabled()) {
            addFloatWindow(activity);
        }

        // The returned user is used without a null check, so getLastUser must return an object
        // even when no account is stored.
        UserInfo user = AccountStore.getLastUser();
        // 游客账号且未绑定手机时提示绑定
        if (!TextUtils.isEmpty(user.getUserName())
                && user.getUserType() != UserInfo.TYPE_EXISTING_USER
                && user.getUserIsBinding() == 0) {
            BindTipDialog dlg = new BindTipDialog();
            Bundle args = new Bundle();
            args.putString("name", user.getUserName());
            // Name and password go into the fragment arguments, which the system keeps when it
            // recreates the dialog fragment.
            args.putString("pwd", user.getPassword());
            dlg.setArguments(args);
            // The fixed tag makes showDialog replace a tip that is already open, so repeated
            // logins show only one.
            DialogUtils.showDialog(activity.getFragmentManager(), dlg, "bindTipDlg");
        }
    }

    private static void addFloatWindow(Activity activity) {
        if (sFloatViews.containsKey(activity)) {
            return;
        }
        View content = activity.findViewById(android.R.id.content);
        // A content view that is not a FrameLayout gets no float window and no map entry, so a
        // later login tries again.
        if (!(content instanceof FrameLayout)) {
            return;
        }
        FloatWindowView floatView = new FloatWindowView(activity);
        // FloatWindowView 通过 leftMargin/topMargin 定位，需要 MarginLayoutParams
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is a quarter of the second value from getScreenSize; for example, 1920
        // gives 480 px.
        int top = CommonUtils.getScreenSize(activity)[1] / 4;
        params.setMargins(0, top, 0, 0);
        ((FrameLayout) content).addView(floatView, params);
        // The entry is added only after the view is attached, so a failure above leaves the
        // activity free to try again.
        sFloatViews.put(activity, floatView);
    }
}
