/*
 * Requests Android runtime permissions through a builder. with wraps an activity, permission
 * collects names without duplicates, and request checks each one. If all are already granted, the
 * callback fires at once with all=true. Otherwise a headless PermissionFragment is added; it asks
 * only for the missing permissions and merges the answers with those granted earlier. It then
 * calls onGranted and/or onDenied, clears its callback so the result is delivered once, and
 * removes itself. gotoSettings opens this app's system details page.
 */
package com.dorrivan.gamecenter.sdk.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：用一个无界面的 Fragment 接收申请结果
 */
public class PermissionHelper {
    private static final String FRAGMENT_TAG = "dyb_permission";
    /**
     * This is a fixed request code; the fragment ignores results that arrive with any other code.
     */
    private static final int REQUEST_CODE = 1001;

    private final Activity activity;
    private final List<String> permissions = new ArrayList<String>();

    private PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Duplicates are dropped, so permission("A","B").permission("A") still asks for A and B once
     * each.
     */
    public PermissionHelper permission(String... perms) {
        for (String perm : perms) {
            if (!permissions.contains(perm)) {
                permissions.add(perm);
            }
        }
        return this;
    }

    public void request(PermissionCallback callback) {
        List<String> granted = new ArrayList<String>();
        List<String> missing = new ArrayList<String>();
        for (String perm : permissions) {
            if (isGranted(activity, perm)) {
                granted.add(perm);
            } else {
                missing.add(perm);
            }
        }
        // This branch is also taken when no permission was added: the empty list counts as all
        // granted and no fragment is created.
        if (missing.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.setup(granted, missing, callback);
        FragmentManager fm = activity.getFragmentManager();
        // commitAllowingStateLoss lets the request start even after the activity has saved its
        // state. The fragment's onCreate then sends the system request.
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 打开本应用的系统设置页
     */
    public static void gotoSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required when the context is not an activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 无界面 Fragment，申请权限并把结果交给回调，完成后移除自己
     */
    public static class PermissionFragment extends Fragment {
        private List<String> grantedBefore;
        private List<String> missing;
        private PermissionCallback callback;

        public PermissionFragment() {
        }

        /**
         * setup must run before the fragment is added, since onCreate reads these fields to decide
         * whether to request anything.
         */
        void setup(List<String> grantedBefore, List<String> missing, PermissionCallback callback) {
            this.grantedBefore = grantedBefore;
            this.missing = missing;
            this.callback = callback;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (missing == null || callback == null) {
                // 被系统重建后丢失了申请信息
                removeSelf();
                return;
            }
            // 旋转屏幕时保留，避免重复申请
            setRetainInstance(true);
            // Only the missing permissions are requested; the ones already granted are carried in
            // grantedBefore and merged back into the result.
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE || callback == null) {
                return;
            }
            List<String> granted = new ArrayList<String>(grantedBefore);
            List<String> denied = new ArrayList<String>();
            for (String perm : missing) {
                if (isPermissionGranted(perm, permissions, grantResults)) {
                    granted.add(perm);
                } else {
                    denied.add(perm);
                }
            }

            // Clearing the callback before calling out means a repeated result for this request is
            // ignored by the check above.
            PermissionCallback cb = callback;
            callback = null;
            // Both callbacks can fire for one request. For example, asking for A and B with only A
            // allowed gives onGranted([A], false) and then onDenied([B], never).
            if (!granted.isEmpty()) {
                cb.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                // never stays true only if shouldShowRequestPermissionRationale is false for every
                // denied permission; a single permission that still allows a rationale makes it
                // false.
                boolean never = true;
                for (String perm : denied) {
                    if (shouldShowRequestPermissionRationale(perm)) {
                        never = false;
                        break;
                    }
                }
                cb.onDenied(denied, never);
            }
            removeSelf();
        }

        private boolean isPermissionGranted(String perm, String[] permissions, int[] grantResults) {
            if (permissions != null && grantResults != null) {
                for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                    if (perm.equals(permissions[i])) {
                        return grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            // 申请被中断时结果为空，以当前状态为准
            Activity activity = getActivity();
            // With no attached activity, the permission is counted as denied.
            return activity != null && isGranted(activity, perm);
        }

        private void removeSelf() {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
