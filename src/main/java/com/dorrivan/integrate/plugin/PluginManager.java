/*
 * Reads umengAppKey and umengChannel from the SDK config for the given activity, logs them, and
 * passes them with the application context to UmengSdk.init. UmengSdk.init leaves Umeng off when
 * the key is empty. Construct the manager with the activity, then call init.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;

import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.umeng.UmengSdk;
import com.dorrivan.integrate.util.LogUtil;

/**
 * Starts the statistics plug-ins named in developer_config.properties (Umeng: umengAppKey,
 * umengChannel) before the channel components are loaded.
 */
public class PluginManager {

    private final Activity activity;

    public PluginManager(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        SDKConfigData config = ComponentFactory.getInstance().getSDKConfigData(activity);
        String umengAppKey = config.getValue("umengAppKey");
        String umengChannel = config.getValue("umengChannel");
        LogUtil.i("plugin umeng key=" + umengAppKey + " channel=" + umengChannel);
        UmengSdk.getInstance().init(activity.getApplicationContext(), umengAppKey, umengChannel);
    }
}
