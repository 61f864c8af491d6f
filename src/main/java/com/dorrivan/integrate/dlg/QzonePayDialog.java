/*
 * Opens a given URL in a full-screen dialog with no title bar and JavaScript on, and stops the
 * page load whenever the dialog goes away.
 */
package com.dorrivan.integrate.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.dorrivan.integrate.util.ResourceUtil;

/**
 * Shows a QQ page (QQ-zone recharge, QQ vip) in a web view over the game; the close button
 * dismisses it.
 */
public class QzonePayDialog extends Dialog {

    private final Activity activity;
    private final String url;
    private WebView webView;

    public QzonePayDialog(Activity activity, String url) {
        super(activity);
        this.activity = activity;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This call must come before setContentView, because a window feature cannot be requested
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and ids are found by name at runtime.
        setContentView(ResourceUtil.getLayoutId(activity, "dyb_qzone_pay"));
        // Widens the dialog window to the whole screen, since a plain Dialog otherwise wraps its
        // content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView = (WebView) findViewById(ResourceUtil.getId(activity, "web_view_qzone_pay"));
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay inside the dialog.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        ImageButton close = (ImageButton) findViewById(ResourceUtil.getId(activity, "btn_close_qzone_pay"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The back key cancels the dialog too, and cancel ends in dismiss, so the override below
        // stops the page either way.
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        // webView is set only in onCreate, so a dismiss before the dialog was ever shown skips the
        // stop.
        if (webView != null) {
            webView.stopLoading();
        }
        super.dismiss();
    }
}
