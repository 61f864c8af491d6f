/*
 * Base share plug-in that keeps the activity it was built with in a public field. share, parise,
 * invite and launchMarket each take their own activity argument, which can differ from that field,
 * and all of them do nothing here.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;

/**
 * Default share plug-in: every method is a no-op and invokes no callback.
 */
public class DYBShareAdapter {
    /* SDK上下文环境 */
    public Activity context;

    public DYBShareAdapter(Activity context) {
        super();
        this.context = context;
    }

    public void share(Activity context, ShareParams params) {
    }

    public void parise(Activity context, PariseParams params) {
    }

    public void invite(Activity context, InviteParams params) {
    }

    public void launchMarket(Activity context) {
    }
}
