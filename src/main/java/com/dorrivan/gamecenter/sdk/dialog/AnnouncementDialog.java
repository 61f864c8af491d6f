/*
 * Shows a server-supplied HTML announcement in a WebView, inside a non-cancelable, untitled dialog
 * with a transparent window background. The caller must call setContent before the dialog's view
 * is created, because onCreateView loads the stored string only once. Only the close button
 * dismisses the dialog.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.tencent.smtt.sdk.WebView;

/**
 * 登录后显示的公告，内容为服务器下发的 html
 */
public class AnnouncementDialog extends BaseDialog {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_announcement"), container);
        WebView webView = view.findViewById(ResUtil.getViewId("web_view_announcement"));
        // With a null base URL and a null history URL, the stored string is loaded directly as an
        // inline UTF-8 HTML document.
        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        view.findViewById(ResUtil.getViewId("btn_close_dlg")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
