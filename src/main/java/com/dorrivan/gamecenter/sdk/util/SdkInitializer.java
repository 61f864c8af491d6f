/*
 * Runs SDK setup in order: it turns logging on or off from SdkConfig, then initializes
 * AccountStore with the given context.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.content.Context;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;

public class SdkInitializer {

    public static void init(Context context) {
        LogUtil.init(SdkConfig.getInstance().isLogEnabled());
        AccountStore.init(context);
    }
}
