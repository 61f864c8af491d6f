/*
 * Prepares the app process before any game screen runs. attachBaseContext installs MultiDex.
 * onCreate does three things in order: it uses reflection on the framework's ActivityThread to
 * stop the hidden-API warning, it starts MainSDK with a UnicornChannelAPI as the channel
 * implementation, and it creates a WeChat API object and registers APP_ID. A broadcast receiver
 * registers the same id again each time WeChat sends its refresh action.
 */
package com.evdalio.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.multidex.MultiDex;

import com.dorrivan.integrate.util.DYBApplication;
import com.sp.sdk.core.MainSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class UnicornApplication extends DYBApplication {
    /**
     * Both the WeChat API creation and every registration use this id, including the
     * re-registration done by the broadcast receiver.
     */
    private static final String APP_ID = "YOUR_WX_APP_ID";  // 填应用AppId
    /**
     * Kept as a field so the receiver created in onCreate can reach it later.
     */
    private IWXAPI api;


    // 9.0解决黑灰名单调用接口弹出提示框
    private void closeAndroidPDialog(){
        // Each reflective step has its own try block, so a failure in the first does not skip the
        // second; exceptions are only printed.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null target; it returns the
            // process's ActivityThread instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // The flag is set on that instance, not on the class, because mHiddenApiWarningShown
            // is an instance field.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes in the secondary dex files
        // can be loaded when the SDKs start.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        closeAndroidPDialog();

        // The UnicornChannelAPI created here is the object whose methods carry the game's init,
        // login and pay calls to DYBSDK.
        MainSDK.init(getApplicationContext(), new UnicornChannelAPI(), false);

        api = WXAPIFactory.createWXAPI(getApplicationContext(), APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);
        registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp(APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
}
