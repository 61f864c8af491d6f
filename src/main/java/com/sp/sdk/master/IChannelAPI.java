/*
 * Contract a channel implementation fulfils so that calls from the game can be forwarded to it. It
 * covers creation with config and an init callback, login, logout, pay, exit, a logout listener
 * and role data. It also has one hook for each Activity lifecycle event and for activity and
 * permission results.
 */
package com.sp.sdk.master;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.GameData;

/**
 * 渠道接入：MainController 把游戏的调用转给它（在 MainSDK.init 时传入）
 */
public interface IChannelAPI {

    /**
     * The ConfigParams class shown has no fields; the outcome of channel init is reported through
     * chInitCallback.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, ConfigParams configParams, InitCallback chInitCallback);

    void login(LoginCallback chLoginCallback);

    void logout();

    /**
     * Money comes first here, but last in IGameController.pay, so code that forwards between the
     * two must reorder the arguments.
     */
    void pay(String money, String productId, String productName, String productDesc, PayCallback chPayCallback);

    void exit(ExitListener chExitListener);

    void setLogoutListener(LogoutCallback chLogoutCallback);

    /**
     * Takes only the GameData; the report type travels inside it as dataType instead of as a
     * separate argument.
     */
    void setGameData(GameData xGameData);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
