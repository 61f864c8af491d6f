/*
 * Stand-in for Tencent YSDK's entry point (NOT the real YSDK): the plain stand-in for a sign-in
 * and billing service, with only the calls this game makes.
 * - login(platform) signs in on QQ or WeChat with an open id and token it makes, and hands the
 *   user listener the UserLoginRet (on the main thread, as a later answer);
 * - getLoginRecord gives the current login, logout forgets it;
 * - isPlatformInstalled says yes for QQ and WeChat unless a test called setPlatformInstalled;
 * - recharge answers "not paid" (ret 0, payState 2) unless a test set another answer with
 *   setRechargeAnswer;
 * - the lifecycle calls only note what they were told.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserModule;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class YSDKApi {
    private static final String TAG = "YSDK-stub";

    private static final List<String> calls = new ArrayList<>();
    private static BuglyListener buglyListener;
    private static IScreenImageCapturer screenCapturer;
    private static PayRet rechargeAnswer;
    private static Runnable whenRecharged;
    private static final Set<ePlatform> notInstalled = EnumSet.noneOf(ePlatform.class);

    // ---- lifecycle: noted only

    public static void onCreate(Activity activity) {
        note("onCreate");
    }

    public static void onResume(Activity activity) {
        note("onResume");
    }

    public static void onPause(Activity activity) {
        note("onPause");
    }

    public static void onStop(Activity activity) {
        note("onStop");
    }

    public static void onRestart(Activity activity) {
        note("onRestart");
    }

    public static void onDestroy(Activity activity) {
        note("onDestroy");
    }

    public static void handleIntent(Intent intent) {
        note("handleIntent");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        note("onActivityResult " + requestCode + " " + resultCode);
    }

    public static void setBuglyListener(BuglyListener listener) {
        buglyListener = listener;
    }

    public static void setScreenCapturer(IScreenImageCapturer capturer) {
        screenCapturer = capturer;
    }

    // ---- user

    public static void setUserListener(UserListener listener) {
        UserModule.setListener(listener);
    }

    /**
     * Both platforms count as installed on the stand-in device unless a test said otherwise.
     */
    public static synchronized boolean isPlatformInstalled(ePlatform platform) {
        return platform != null && !notInstalled.contains(platform);
    }

    /**
     * Test hook: whether the device has the platform's app.
     */
    public static synchronized void setPlatformInstalled(ePlatform platform, boolean installed) {
        if (installed) {
            notInstalled.remove(platform);
        } else {
            notInstalled.add(platform);
        }
    }

    /**
     * This stub opens no QQ or WeChat app and asks the player nothing. The real YSDK hands sign-in
     * over to that platform for the player's consent.
     */
    public static void login(ePlatform platform) {
        note("login " + platform);
        final UserLoginRet ret = UserModule.login(platform);
        final UserListener listener = UserModule.getListener();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.OnLoginNotify(ret);
                }
            });
        }
    }

    public static void getLoginRecord(UserLoginRet ret) {
        UserModule.fillRecord(ret);
    }

    public static void logout() {
        note("logout");
        UserModule.logout();
    }

    // ---- pay

    /**
     * Test hook: the answer later recharges get (null goes back to "not paid").
     */
    public static synchronized void setRechargeAnswer(PayRet answer) {
        setRechargeAnswer(answer, null);
    }

    /** Also runs whenCharged at each recharge, before its answer: a test credits the player's coins there. */
    public static synchronized void setRechargeAnswer(PayRet answer, Runnable whenCharged) {
        rechargeAnswer = answer;
        whenRecharged = whenCharged;
    }

    /**
     * This stub ignores isCanChange, resData and ysdkExt and shows the player no payment screen;
     * the answer comes only from setRechargeAnswer. The real YSDK opens its own recharge page,
     * where the player pays.
     */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData,
                                String ysdkExt, final PayListener listener) {
        note("recharge " + zoneId + " " + saveValue);
        PayRet answer;
        synchronized (YSDKApi.class) {
            if (whenRecharged != null) whenRecharged.run();
            answer = rechargeAnswer != null
                    ? new PayRet(rechargeAnswer.ret, rechargeAnswer.payState, rechargeAnswer.flag)
                    : new PayRet(0, 2, 0);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnPayNotify(answer);
            }
        });
    }

    // ---- what the stand-in was told

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clearCalls() {
        calls.clear();
    }

    private static synchronized void note(String call) {
        Log.i(TAG, call);
        calls.add(call);
    }
}
