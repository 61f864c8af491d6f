package com.dorrivan.integrate.util;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps permission answers that came before a plug-in listened, and hands them on once one does.
 */
public class PermissionUtils {

    private static final List<PermissionBean> unnoticed = new ArrayList<>();

    public static synchronized void addUnnoticedPermission(PermissionBean bean) {
        unnoticed.add(bean);
    }

    /**
     * Hands every kept answer to SDKDYB again, in the order they came.
     */
    public static void notifyUnnoticedPermissions() {
        List<PermissionBean> beans;
        synchronized (PermissionUtils.class) {
            beans = new ArrayList<>(unnoticed);
            unnoticed.clear();
        }
        for (PermissionBean bean : beans) {
            SDKDYB.getInstance().onRequestPermissionsResult(bean.getRequestCode(), bean.getPermissions(),
                    bean.getGrantResults());
        }
    }
}
