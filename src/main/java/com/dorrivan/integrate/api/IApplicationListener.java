package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The game's application, driven by DYBApplication (named in the manifest meta-data
 * DYB_APPLICATION_PROXY_NAME).
 */
public interface IApplicationListener {
    /**
     * Matches Application.attachBaseContext, which Android runs before onCreate, so code here
     * cannot rely on onProxyCreate having run.
     */
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
