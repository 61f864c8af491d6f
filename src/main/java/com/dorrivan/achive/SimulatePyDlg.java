/*
 * Builds a full-screen dialog with a tappable bar on top and a WebView filling the rest, then
 * loads the payment content given to the constructor, either as a URL or as inline HTML. The
 * dialog cannot be dismissed by back press or by an outside touch. The bar's click handler is
 * therefore the only shown way to close it, and that path reports the payment as cancelled through
 * SDKHelper.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.integrate.helper.SDKHelper;

/**
 * WAP pay: shows the pay page the log server handed back (a URL or an HTML form) over the game.
 * Closing it before the page ends counts as a cancelled payment; the server tells the game
 * server about a paid order.
 */
public class SimulatePyDlg extends Dialog implements View.OnClickListener {

    private final String htmlExInfo;
    private WebView mWebView;
    private TextView mCloseTv;
    /**
     * Set on the first close tap, so a second tap before the dialog is gone cannot report a second
     * cancellation.
     */
    private boolean closed;

    public SimulatePyDlg(Activity context, String htmlExInfo) {
        super(context);
        this.htmlExInfo = htmlExInfo;
        initView(context);
    }

    private void initView(Activity context) {
        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootView = new LinearLayout(context);
        rootView.setBackgroundColor(Color.WHITE);
        rootView.setOrientation(LinearLayout.VERTICAL);

        //标题栏 + 关闭
        mCloseTv = new TextView(context);
        mCloseTv.setText("关闭");
        // dip2px already yields pixels, so the unit is set to px to keep the size from being
        // scaled twice.
        mCloseTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SimulateDialog.dip2px(16));
        mCloseTv.setGravity(Gravity.CENTER);
        mCloseTv.setTextColor(Color.WHITE);
        mCloseTv.setBackgroundColor(Color.parseColor("#819FF7"));
        mCloseTv.setClickable(true);
        mCloseTv.setOnClickListener(this);
        rootView.addView(mCloseTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) SimulateDialog.dip2px(48)));

        //支付页
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Because the WebView has its own WebViewClient, links followed on the pay page open
        // inside it instead of in an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        // A height of zero with weight 1 lets the WebView take all the height left under the 48 dp
        // bar.
        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        webParams.weight = 1;
        rootView.addView(mWebView, webParams);
        setContentView(rootView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        String page = htmlExInfo == null ? "" : htmlExInfo.trim();
        if (page.startsWith("http://") || page.startsWith("https://")) {
            mWebView.loadUrl(page);
        } else if (!TextUtils.isEmpty(page)) {
            mWebView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
        }
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v == mCloseTv && !closed) {
            closed = true;
            dismiss();
            SDKHelper.payCancel();
        }
    }
}
