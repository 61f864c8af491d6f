package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;

/**
 * Default user plug-in: every method is a no-op, so a channel plug-in overrides what its SDK
 * offers. Created by reflection through the single Activity constructor.
 */
public class DYBUserAdapter {
    /* SDK上下文环境 */
    public Activity context;

    /**
     * Subclasses need a public constructor with this same single Activity parameter.
     */
    public DYBUserAdapter(Activity context) {
        super();
        this.context = context;
    }

    /**
     * The default needs no setup, so a plug-in without its own SDK can leave this alone.
     */
    public void init(Activity context) {
    }

    public void login(Activity context, String extra) {
    }

    public void switchAccount(Activity context) {
    }

    public void logout(Activity context) {
    }

    public void exit(Activity context) {
    }

    public void setData(Activity context, SubmitExtraDataParams params) {
    }

    public void doAntiAddiction(Activity context) {
    }

    /**
     * Without an override, float-window visibility requests have no effect.
     */
    public void setFloatVisible(boolean isVisible) {
    }

    public boolean isLoginByQQ() {
        // Only a QQ channel plug-in can say yes.
        return false;
    }
}
