/*
 * Subclasses supply the four abstract hooks and handle clicks as a View.OnClickListener. The base
 * sets cancelability in the constructor and removes the window title before any hook runs.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sp.sdk.utils.XResourceUtil;

/**
 * SDK 对话框的基类：onCreate 里依次调用 loadLayout、findViewById、setListener、processLogic
 */
public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    /**
     * cancelable：返回键能否关闭对话框
     */
    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        // When false, the back key and touches outside the dialog do not close it.
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏在各自的布局里
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadLayout();
        // This is the abstract no-argument hook, which overloads Dialog.findViewById(int) rather
        // than calling it.
        findViewById();
        setListener();
        processLogic();
    }

    /**
     * 按名称设置布局
     */
    protected void setContentView(String layoutName) {
        // An unknown name gives id 0 and setContentView then fails, so the name must match a
        // layout in the app package.
        setContentView(XResourceUtil.getLayoutId(getContext(), layoutName));
    }

    // 设置布局（setContentView）
    protected abstract void loadLayout();

    // 查找控件
    protected abstract void findViewById();

    // 设置点击事件
    protected abstract void setListener();

    // 填充数据
    protected abstract void processLogic();
}
