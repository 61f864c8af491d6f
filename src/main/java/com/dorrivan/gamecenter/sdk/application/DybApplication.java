/*
 * Runs once at process start as the app's Application. It builds an X5 pre-init callback that only
 * logs, copies the manifest meta-data into the shared SdkConfig singleton, and then sets up
 * ResUtil and SdkInitializer with the base context. Because of the call order in onCreate,
 * SdkConfig already holds the manifest values by the time those two initializers run.
 */
package com.dorrivan.gamecenter.sdk.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.SdkInitializer;
import com.tencent.smtt.sdk.QbSdk;

/**
 * 渠道打包入口初始化类
 */
public class DybApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initX5Core();
        // Runs before ResUtil and SdkInitializer are set up, so SdkConfig is filled by the time
        // they start.
        loadMetaData();
        ResUtil.init(getBaseContext());
        SdkInitializer.init(getBaseContext());
    }

    private void initX5Core() {
        // 仅创建回调，不调用任何初始化方法
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.i("DybSdk", "onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
    }

    @SuppressLint("MissingPermission")
    private void loadMetaData() {
        try {
            // GET_META_DATA is required, otherwise metaData is left null. If the manifest declares
            // no meta-data, metaData is null and the first setter throws. The catch below only
            // prints the error, so none of the SdkConfig fields are set.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, so string settings without a
            // default become null. A missing DYB_TOU_TIAO_AID reads as 0 from getInt.
            SdkConfig.getInstance().setServerUrl(appInfo.metaData.getString("DYB_SDK_SERVER_URL"));
            SdkConfig.getInstance().setAppId(appInfo.metaData.getString("DYB_SDK_APPID"));
            SdkConfig.getInstance().setAppKey(appInfo.metaData.getString("DYB_SDK_APPKEY"));
            SdkConfig.getInstance().setChannel(appInfo.metaData.getString("DYB_SDK_CHANNEL"));
            SdkConfig.getInstance().setSubChannel(appInfo.metaData.getString("DYB_SDK_SUBCHANNEL"));
            SdkConfig.getInstance().setTouTiaoAppName(appInfo.metaData.getString("DYB_TOU_TIAO_APP_NAME"));
            SdkConfig.getInstance().setTouTiaoChannel(appInfo.metaData.getString("DYB_TOU_TIAO_CHANNEL"));
            SdkConfig.getInstance().setTouTiaoAid(appInfo.metaData.getInt("DYB_TOU_TIAO_AID"));
            // When its key is absent, Bugly defaults to on. Logging, the float window and the
            // debug float window default to off, and the ad game id and key default to an empty
            // string.
            SdkConfig.getInstance().setBuglyEnabled(appInfo.metaData.getBoolean("DYB_BUGLY", true));
            SdkConfig.getInstance().setLogEnabled(appInfo.metaData.getBoolean("DYB_LOG", false));
            SdkConfig.getInstance().setAdGameId(appInfo.metaData.getString("AD_GAME_ID", ""));
            SdkConfig.getInstance().setAdAppKey(appInfo.metaData.getString("AD_APP_KEY", ""));
            SdkConfig.getInstance().setFloatWindowEnabled(appInfo.metaData.getBoolean("DYB_FLOAT_WINDOW", false));
            SdkConfig.getInstance().setDebugFloatWindowEnabled(appInfo.metaData.getBoolean("DEBUG_DYB_FLOAT_WINDOW", false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
