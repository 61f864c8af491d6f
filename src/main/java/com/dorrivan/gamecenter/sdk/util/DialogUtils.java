/*
 * Shows a DialogFragment under a tag, and dismisses every DialogFragment a manager holds. Both use
 * the state-loss-tolerant calls, so they do not throw after the activity has saved its state, at
 * the cost of the change possibly not being restored.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {

    /**
     * 显示对话框，先移除同 tag 的旧对话框
     */
    public static void showDialog(FragmentManager fm, DialogFragment dlg, String tag) {
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag(tag);
        if (prev != null) {
            // Removal and add sit in the same transaction, so two fragments with this tag never
            // exist at once.
            ft.remove(prev);
        }
        ft.add(dlg, tag);
        ft.commitAllowingStateLoss();
    }

    /**
     * 关闭 fm 中所有的对话框
     */
    public static void dismissAllDialogs(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        // 复制一份，避免关闭时列表被修改
        for (Fragment fragment : new ArrayList<Fragment>(fragments)) {
            // Only dialogs are dismissed; other fragments in the manager are left alone.
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
