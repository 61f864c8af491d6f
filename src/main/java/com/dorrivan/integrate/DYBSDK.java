/*
 * Static entry point the game calls. Each method forwards its arguments unchanged to the SDKDYB
 * singleton, and the lifecycle methods pass the game activity's events on. startPay is the one
 * branch: in simulate mode, as reported by DYBPyComponent, it builds and shows a SimulateDialog on
 * the UI thread with the order's fields and leaves params and callback with that dialog instead of
 * calling SDKDYB.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.util.DeviceUtil;

/**
 * 游戏调用的入口：静态方法，全部交给 SDKDYB
 */
public class DYBSDK {

    /**
     * Init with the installed app's version as the game version.
     */
    public static void initSDK(Activity activity, GameInitCallBack callback) {
        // Both overloads end in the same SDKDYB call; this one only supplies the version string
        // from DeviceUtil.
        initSDK(activity, DeviceUtil.getVersion(activity), callback);
    }

    public static void initSDK(Activity activity, String gameVersion, GameInitCallBack callback) {
        SDKDYB.getInstance().initSDK(activity, gameVersion, callback);
    }

    /**
     * exinfo is passed through untouched; nothing here reads or checks it.
     */
    public static void login(Activity activity, String exinfo, GameLoginCallBack callback) {
        SDKDYB.getInstance().login(activity, exinfo, callback);
    }

    public static void switchAccount(Activity activity, GameLoginCallBack callback) {
        SDKDYB.getInstance().switchAccount(activity, callback);
    }

    public static void switchListener(Activity activity, SDKSwitchCallBack callback) {
        SDKDYB.getInstance().switchListener(activity, callback);
    }

    public static void logout(Activity activity, GameLogoutCallback callback) {
        SDKDYB.getInstance().logout(activity, callback);
    }

    public static void exit(Activity activity, GameExitCallBack callback) {
        SDKDYB.getInstance().exit(activity, callback);
    }

    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack callback) {
        SDKDYB.getInstance().setData(activity, params, callback);
    }

    /**
     * Places the order with the log server and pays it. Without a pay plug-in the simulation
     * dialog shows the order first and places it only when the player agrees.
     */
    public static void startPay(final Activity activity, final PayParams params, final GameNewPayCallBack callback) {
        // The mode is checked on every call, so each payment follows whichever mode DYBPyComponent
        // reports at that moment.
        if (DYBPyComponent.getInstance().isSimulate()) {
            // The dialog is built inside runOnUiThread so startPay can be called from any thread;
            // when the caller is already on the UI thread it runs at once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The message is a header followed by PayParams.toString, one field per line,
                    // and the two buttons read pay and cancel.
                    SimulateDialog dialog = new SimulateDialog(activity, SimulateDialog.TYPE_PAY, "调用支付接口",
                            "以下是支付信息：\n\n" + params.toString(), "支付", "取消");
                    // The dialog keeps params and callback; this method returns without calling
                    // SDKDYB or the callback itself.
                    dialog.setPayParams(params, callback);
                    dialog.show();
                }
            });
        } else {
            // Outside simulate mode the order goes straight to SDKDYB, with no dialog.
            SDKDYB.getInstance().startPay(activity, params, callback);
        }
    }

    /**
     * Unlike the other pay calls, this one takes no callback.
     */
    public static void qzonePay(Activity activity, String serviceId, String roleId) {
        SDKDYB.getInstance().qzonePay(activity, serviceId, roleId);
    }

    public static void parise(Activity activity, PariseParams params, GamePariseCallBack callback) {
        SDKDYB.getInstance().parise(activity, params, callback);
    }

    public static void invite(Activity activity, InviteParams params, GameInviteCallBack callback) {
        SDKDYB.getInstance().invite(activity, params, callback);
    }

    // ---- activity lifecycle

    public static void onCreate(Bundle savedInstanceState) {
        // The game should call each lifecycle method from the matching callback of its activity;
        // none of them takes the activity as an argument.
        SDKDYB.getInstance().onCreate(savedInstanceState);
    }

    public static void onStart() {
        SDKDYB.getInstance().onStart();
    }

    public static void onRestart() {
        SDKDYB.getInstance().onRestart();
    }

    public static void onResume() {
        SDKDYB.getInstance().onResume();
    }

    public static void onPause() {
        SDKDYB.getInstance().onPause();
    }

    public static void onStop() {
        SDKDYB.getInstance().onStop();
    }

    public static void onDestroy() {
        SDKDYB.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        SDKDYB.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are forwarded without filtering, so SDKDYB decides which ones
        // it handles.
        SDKDYB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        SDKDYB.getInstance().onBackPressed();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKDYB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
