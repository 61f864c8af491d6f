/*
 * Gives the game one singleton entry point. Each IGameController method passes its arguments
 * unchanged to MainController.getInstance(), which routes the calls further. The only code outside
 * that pattern is wxSharing, which hands a web page share to WxShareUtils. The instance is created
 * through the holder-class idiom.
 */
package com.evdalio.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.callback.ExitListener;
import com.sp.sdk.core.callback.InitCallback;
import com.sp.sdk.core.callback.LoginCallback;
import com.sp.sdk.core.callback.LogoutCallback;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.master.IGameController;

public class UnicornSDK implements IGameController {


    /**
     * The JVM initializes this nested class on the first getInstance call, so the instance is
     * built lazily and once, without explicit locking.
     */
    private static class UserGameSDKHolder {
        private final static UnicornSDK INSTANCE = new UnicornSDK();
    }

    public static UnicornSDK getInstance() {
        return UserGameSDKHolder.INSTANCE;
    }

    /**
     * The constructor is private so getInstance is the only way to obtain the object.
     */
    private UnicornSDK() {
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, int gameId, InitCallback xInitCallback) {
        MainController.getInstance().onCreate(activity, savedInstanceState, gameId, xInitCallback);
    }

    @Override
    public void login(LoginCallback xLoginCallback) {
        MainController.getInstance().login(xLoginCallback);
    }

    @Override
    public void logout() {
        MainController.getInstance().logout();
    }

    @Override
    public void pay(String productId, String productName, String productDesc, String money, PayCallback xPayCallback) {
        MainController.getInstance().pay(productId, productName, productDesc, money, xPayCallback);
    }

    @Override
    public void exit(ExitListener xExitListener) {
        MainController.getInstance().exit(xExitListener);
    }

    @Override
    public void setLogoutListener(LogoutCallback xLogoutCallback) {
        MainController.getInstance().setLogoutListener(xLogoutCallback);
    }

    @Override
    public void setGameData(GameData xGameData, int submitType) {
        MainController.getInstance().setGameData(xGameData, submitType);
    }

    @Override
    public void onPause(Activity activity) {
        MainController.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        MainController.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        MainController.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        MainController.getInstance().onStop(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        MainController.getInstance().onRestart(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        MainController.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onDestroy(Activity activity) {
        MainController.getInstance().onDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        MainController.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {
        MainController.getInstance().onBackPressed(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        MainController.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }




    /**
     * url：分享的网页地址
     * thumb：icon对应的bitmap
     */
    public void wxSharing(Context context,String appId,String url,String title,String description,Bitmap thumb){
        // The caller supplies the WeChat appId for each share. It is separate from the id
        // registered by the Application, and each call creates a fresh API object.
        WxShareUtils.shareWeb(context,appId,url,title,description,thumb);
    }




}
