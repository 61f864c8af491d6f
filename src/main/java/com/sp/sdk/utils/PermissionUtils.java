/*
 * Checks one runtime permission and, if it is not granted, asks the system for it.
 */
package com.sp.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 已授权返回 true；否则向系统申请（结果回到 activity 的 onRequestPermissionsResult）并返回 false
     */
    public static boolean cheackPermissionAndRequest(Activity activity, String permission, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 6.0 以下安装时即已授权
            return true;
        }
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // Asks for this single permission only; requestCode lets onRequestPermissionsResult tell
        // the request apart, and false means the answer is still pending.
        activity.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }
}
