/*
 * Singleton that passes each game-side call to the IChannelAPI stored by MainSDK.init, looking it
 * up again on every call. Most methods forward their arguments unchanged. onCreate hands the
 * channel a new ConfigParams, pay reorders its arguments, and setGameData stores the submit type
 * in the GameData first. MainSDK.init must have run first, since before that getChannelAPI returns
 * null and these calls throw NullPointerException.
 */
package com.sp.sdk.core;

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
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.master.IGameController;

/**
 * 游戏调用的实现：每个调用交给 MainSDK.init 传入的渠道接入
 */
public class MainController implements IGameController {
    private static final MainController INSTANCE = new MainController();

    public static MainController getInstance() {
        return INSTANCE;
    }

    private MainController() {
    }

    /**
     * Read on each call rather than cached, so a channel set by a later MainSDK.init is used from
     * then on.
     */
    private IChannelAPI channel() {
        return MainSDK.getChannelAPI();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, int gameId, InitCallback xInitCallback) {
        // The channel gets a newly made ConfigParams together with the activity, saved state and
        // callback.
        channel().onCreate(activity, savedInstanceState, new ConfigParams(), xInitCallback);
    }

    @Override
    public void login(LoginCallback xLoginCallback) {
        channel().login(xLoginCallback);
    }

    @Override
    public void logout() {
        channel().logout();
    }

    /**
     * 渠道的参数顺序是 money 在前
     */
    @Override
    public void pay(String productId, String productName, String productDesc, String money, PayCallback xPayCallback) {
        // For example, pay("p1", "Gem", "100 gems", "6", cb) reaches the channel as pay("6", "p1",
        // "Gem", "100 gems", cb).
        channel().pay(money, productId, productName, productDesc, xPayCallback);
    }

    @Override
    public void exit(ExitListener xExitListener) {
        channel().exit(xExitListener);
    }

    @Override
    public void setLogoutListener(LogoutCallback xLogoutCallback) {
        channel().setLogoutListener(xLogoutCallback);
    }

    /**
     * submitType 存进 GameData，渠道用 getDataType 读取
     */
    @Override
    public void setGameData(GameData xGameData, int submitType) {
        // This changes the caller's GameData object, so it keeps this type after the call.
        xGameData.setDataType(submitType);
        channel().setGameData(xGameData);
    }

    @Override
    public void onStart(Activity activity) {
        channel().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        channel().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        channel().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        channel().onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        channel().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        channel().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        channel().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        channel().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        channel().onBackPressed(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        channel().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
