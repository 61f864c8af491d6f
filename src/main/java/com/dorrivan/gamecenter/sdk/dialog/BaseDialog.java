/*
 * Subclasses that call super.onCreate inherit the non-cancelable setting, so closing is left to
 * their own buttons or to code that calls dismiss.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

/**
 * SDK 对话框的基类，点击外部或返回键不关闭对话框
 */
public class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }
}
