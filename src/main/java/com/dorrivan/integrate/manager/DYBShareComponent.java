/*
 * Holds one lazily created instance that forwards share, like, invite and app-market calls to the
 * share adapter obtained in init(). Each method silently does nothing while that adapter is null.
 * Callers then get no callback and no error if init() has not run or the factory supplied no
 * adapter, so init() must come first.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBShareAdapter;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBShareComponent {

    private DYBShareAdapter shareComponent;
    private static DYBShareComponent instance;

    private DYBShareComponent() {
    }


    /**
     * Double-checked locking on the class object keeps two concurrent first calls from creating
     * two instances.
     */
    public static DYBShareComponent getInstance() {
        if (instance == null) {
            synchronized (DYBShareComponent.class) {
                if (instance == null) {
                    instance = new DYBShareComponent();
                }
            }
        }
        return instance;
    }

    public void init() {
        // The cast throws if the factory returns another type.
        shareComponent = (DYBShareAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_SHARE);
    }

    /**
     * 主页分享
     */
    public void share(Activity activity, ShareParams shareParams) {
        if (shareComponent != null) {
            shareComponent.share(activity, shareParams);
        }
    }

    /**
     * 点赞
     */
    public void parise(Activity activity, PariseParams pariseParams) {
        if (shareComponent != null) {
            shareComponent.parise(activity, pariseParams);
        }
    }

    /**
     * 邀请好友
     */
    public void invite(Activity activity,InviteParams inviteParams ) {
        if (shareComponent != null) {
            shareComponent.invite(activity,inviteParams);
        }
    }


    /**
     * 应用市场评论
     */
    public void launchMarket(Activity activity) {
        // Takes only the activity and no callback, so neither success nor failure is reported back
        // from here.
        if (shareComponent != null) {
            shareComponent.launchMarket(activity);
        }
    }
}
