/*
 * Application that builds a second application object named by manifest meta-data and forwards its
 * attach, create and configuration-change callbacks to it. attachBaseContext builds the listener
 * right after the base context is attached, because the package manager lookup needs that context.
 * onCreate then gives SDKDYB the application and installs LifecycleCallbacks before calling
 * onProxyCreate. If no listener can be made, every forward is skipped and the app still starts.
 */
package com.dorrivan.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;

/**
 * 代理Application：创建清单 meta-data DYB_APPLICATION_PROXY_NAME 指定的 IApplicationListener，
 * 并把 attachBaseContext / onCreate / onConfigurationChanged 交给它。
 */
public class DYBApplication extends Application {

    private static final String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";

    private IApplicationListener listener;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Built here rather than in onCreate so that onProxyAttachBaseContext runs during the same
        // attach step.
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKDYB.getInstance().setApplication(this);
        // Registered at application start so that each activity created afterwards is tracked for
        // closeAllActivity.
        registerActivityLifecycleCallbacks(LifecycleCallbacks.getInstance());
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * The listener named in the manifest, or null when none is named or it cannot be made.
     */
    private IApplicationListener initProxyApplication() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return null;
            }
            String name = appInfo.metaData.getString(PROXY_NAME);
            if (DeviceUtil.isNullOrEmpty(name)) {
                LogUtil.i("no " + PROXY_NAME + " in the manifest");
                return null;
            }
            // The named class needs a public no-argument constructor and must implement
            // IApplicationListener. A missing class, a failed construction or a wrong type lands
            // in the catch and gives null.
            return (IApplicationListener) Class.forName(name).newInstance();
        } catch (Exception e) {
            LogUtil.e("proxy application: " + e);
            return null;
        }
    }
}
