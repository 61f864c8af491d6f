package com.dorrivan.integrate.umeng;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.integrate.util.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng statistics: forwards to MobclickAgent once init has been given an app key. Sessions come
 * from these onResume/onPause calls (LEGACY_AUTO; Umeng's default AUTO mode ignores them).
 */
public class UmengSdk {

    private static UmengSdk instance;

    /**
     * Set only after init gets an app key. While it is false, onResume and onPause do nothing.
     */
    private boolean inited;

    public static synchronized UmengSdk getInstance() {
        if (instance == null) {
            instance = new UmengSdk();
        }
        return instance;
    }

    /**
     * Without an app key Umeng stays off and the page calls do nothing.
     */
    public void init(Context context, String appKey, String channel) {
        if (TextUtils.isEmpty(appKey)) {
            LogUtil.i("umeng app key is empty, umeng is off");
            return;
        }
        // Without LEGACY_AUTO, the onResume/onPause calls below would not create sessions.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
        UMConfigure.preInit(context, appKey, channel);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        inited = true;
    }

    /**
     * Skipped before init, and for a null context.
     */
    public void onResume(Context context) {
        if (inited && context != null) {
            MobclickAgent.onResume(context);
        }
    }

    public void onPause(Context context) {
        if (inited && context != null) {
            MobclickAgent.onPause(context);
        }
    }
}
