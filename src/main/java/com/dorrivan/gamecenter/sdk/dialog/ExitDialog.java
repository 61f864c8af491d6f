/*
 * Confirms leaving the game. show stores the caller's listener in a static field and displays the
 * dialog on the activity returned by DybSdkMatrix.getActivty. The exit button closes the dialog
 * and then calls the listener, while the other button only closes it. init clears the stored
 * listener and each show replaces it, so only the most recently passed listener is called.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrivan.gamecenter.sdk.listener.DybSdkExitListener;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.dorrivan.gamecenter.sdk.util.DialogUtils;
import com.dorrivan.gamecenter.sdk.util.ResUtil;

/**
 * 退出游戏确认框
 */
public class ExitDialog extends BaseDialog {
    /**
     * This field is shared by every instance. After init, or before any show, it is null and the
     * exit button only dismisses the dialog.
     */
    private static DybSdkExitListener exitListener;

    public static void init() {
        exitListener = null;
    }

    public static void show(DybSdkExitListener listener) {
        exitListener = listener;
        DialogUtils.showDialog(DybSdkMatrix.getActivty().getFragmentManager(), new ExitDialog(), "exitDlg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_user_sdk_exit"), container);
        view.findViewById(ResUtil.getViewId("dyb_exit_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (exitListener != null) {
                    exitListener.exit();
                }
            }
        });
        view.findViewById(ResUtil.getViewId("dyb_enter_game")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
