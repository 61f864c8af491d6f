/*
 * Keeps at most one loading dialog for the whole SDK in static fields. showLoading reuses a dialog
 * already showing for the same context; otherwise it closes that dialog and builds a new one from
 * the dyb_load_dialog layout, with no title, a transparent window background and no way for the
 * user to cancel it. hideLoading clears the fields and then dismisses.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * 全局唯一的加载框
 */
public class LoadingUtils {
    private static Dialog sDialog = null;
    // 加载框所属的 context（Dialog.getContext() 返回的是包装过的 context）
    private static Context sOwner = null;

    public static void showLoading(Context context) {
        // A finishing activity gets no dialog, because showing a window on it would fail.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // If the stored dialog was closed some other way, isShowing is false and it is simply
        // replaced below without calling hideLoading.
        if (sDialog != null && sDialog.isShowing()) {
            // 同一个界面上已在显示，直接复用
            if (sOwner == context) {
                return;
            }
            hideLoading();
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getLayoutId("dyb_load_dialog"));
        // With both cancel paths off, neither the back key nor an outside tap closes the dialog;
        // only hideLoading does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        sDialog = dialog;
        sOwner = context;
        dialog.show();
    }

    public static void hideLoading() {
        Dialog dialog = sDialog;
        // The fields are cleared before dismissing, so a dismiss that throws still leaves no stale
        // reference and the next showLoading builds a fresh dialog.
        sDialog = null;
        sOwner = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // 所在的 activity 已销毁
                e.printStackTrace();
            }
        }
    }
}
