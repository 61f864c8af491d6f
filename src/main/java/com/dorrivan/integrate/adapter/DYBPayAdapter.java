package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.PayParams;

import java.util.HashMap;

/**
 * Default pay plug-in: every method is a no-op, so a channel plug-in overrides what its SDK
 * offers. Created by reflection through the single Activity constructor.
 */
public class DYBPayAdapter {
    /* SDK上下文环境 */
    public Activity context;

    /**
     * Subclasses need a public constructor with this same single Activity parameter.
     */
    public DYBPayAdapter(Activity context) {
        super();
        // This is the activity at creation time. Each method also gets an activity per call, which
        // may be a different one.
        this.context = context;
    }

    public void pay(Activity context, PayParams params) {
    }

    public void qzonePay(Activity context, String serviceId, String roleId) {
    }

    /**
     * Extra pay parameters arrive as a plain string map that is passed through as given.
     */
    public void expandablePay(Activity context, HashMap<String, String> params) {
    }
}
