/*
 * API the game calls: init by game id, login, logout, pay, exit, a logout listener and role-data
 * reporting, with outcomes reported through the callback passed in. It also has lifecycle and
 * result hooks that mirror IChannelAPI one for one.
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
import com.sp.sdk.entity.GameData;

/**
 * 游戏调用的接口（UnicornSDK、MainController）
 */
public interface IGameController {

    /**
     * Takes a numeric gameId, where the channel side receives a ConfigParams instead.
     */
    void onCreate(Activity activity, Bundle savedInstanceState, int gameId, InitCallback xInitCallback);

    void login(LoginCallback xLoginCallback);

    void logout();

    /**
     * Money comes last here but first in IChannelAPI.pay, so implementations that forward the call
     * must swap the order.
     */
    void pay(String productId, String productName, String productDesc, String money, PayCallback xPayCallback);

    void exit(ExitListener xExitListener);

    void setLogoutListener(LogoutCallback xLogoutCallback);

    /**
     * submitType：1 创建角色，2 进入游戏，3 升级，4 退出
     */
    void setGameData(GameData xGameData, int submitType);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    /**
     * Lets the game pass on permission answers, such as the answer to a request made by
     * PermissionUtils.cheackPermissionAndRequest.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
