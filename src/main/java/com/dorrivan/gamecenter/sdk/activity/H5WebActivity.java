/*
 * Hosts a payment page named by the launching intent and steers its links: WeChat and Alipay pay
 * schemes go to those apps when installed, http and https stay in the web view, and any other
 * scheme is handed to the system. Leaving never closes the page directly, whether by the back key,
 * the onWebBack handler or the page calling backToGame through dybJs. Instead it queries the order
 * by orderId, tells PayManager.payListener the outcome and finishes only once the query answers.
 */
package com.dorrivan.gamecenter.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;

import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.bean.DybPayInfo;
import com.dorrivan.gamecenter.sdk.matrix.PayManager;
import com.dorrivan.gamecenter.sdk.util.LoadingUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.PayReporter;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class H5WebActivity extends Activity {
    /**
     * Read from the intent extras in onCreate and used by queryPayResult when the user leaves.
     */
    private String orderId;
    private DybPayInfo payInfo;

    @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId("dyb_activity_h5_web"));
        WebView webView = findViewById(ResUtil.getViewId("web_view"));
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new PayUrlWebViewClient());

        Intent intent = getIntent();
        // Expects the extras orderId, payUrl and payInfo; payUrl must be non-null, since
        // contains() and loadUrl() are called on it.
        orderId = intent.getStringExtra("orderId");
        String payUrl = intent.getStringExtra("payUrl");
        payInfo = (DybPayInfo) intent.getSerializableExtra("payInfo");

        ImageButton imgClose = findViewById(ResUtil.getViewId("img_back"));

        LogUtil.log("payUrl=" + payUrl);
        // For pay URLs on that host the close button is hidden, leaving the back key or the page's
        // own backToGame as the way out.
        if (payUrl.contains("web.iapppay.com")) imgClose.setVisibility(View.INVISIBLE);

        webView.addJavascriptInterface(this, "dybJs");

        webView.loadUrl(payUrl);
    }

    public void onWebBack(View view) {
        queryPayResult();
    }

    @Override
    public void onBackPressed() {
        queryPayResult();
    }

    private class PayUrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Starts as handled, so only the http/https branch can let the web view load the URL
            // itself.
            boolean handled = true;
            LogUtil.log("url=" + url);
            if (url.startsWith("weixin://wap/pay?")) {
                if (CommonUtils.isWeChatInstalled(getApplicationContext())) {
                    LogUtil.log("wxPay");
                    openExternalUrl(url);
                } else CommonUtils.showToast(H5WebActivity.this,
                    H5WebActivity.this.getResources().getString(ResUtil.getStringId("dyb_not_installed_wechat")));
            } else if (url.startsWith("alipays://platformapi/startApp?")) {
                if (CommonUtils.isAlipayInstalled(getApplicationContext())) {
                    LogUtil.log("aliPay");
                    openExternalUrl(url);
                } else CommonUtils.showToast(H5WebActivity.this, "未安装支付宝");
            } else if (url.toLowerCase().startsWith("https://") ||
                url.toLowerCase().startsWith("http://"))
                handled = super.shouldOverrideUrlLoading(view, url);
            else openExternalUrl(url);
            return handled;
        }
    }

    /**
     * Any failure, such as no app for the URL, is only printed, leaving the user on the page.
     */
    private void openExternalUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @JavascriptInterface
    public void backToGame() {
        queryPayResult();
    }

    /**
     * A loading indicator covers the page while the query runs; both outcomes hide it, inform the
     * listener if one is set and then finish the activity.
     */
    private void queryPayResult() {
        LoadingUtils.showLoading(this);
        ApiRequest.queryOrder(orderId, new ApiCallback() {
            @Override
            public void onSuccess(Object param) {
                LoadingUtils.hideLoading();
                PayReporter.reportPay(payInfo.getMoney() / 100);
                LogUtil.log("pay success");
                if (PayManager.payListener != null) {
                    CommonUtils.showToast(H5WebActivity.this, ResUtil.getStringId("dyb_pay_success"));
                    PayManager.payListener.onSuccess();
                } else CommonUtils.showToast(H5WebActivity.this, "mPayListener is null");
                finish();
            }

            @Override
            public void onFailure(Object msg) {
                LoadingUtils.hideLoading();
                // The failure message is cast to String, so ApiRequest must report failures with a
                // String.
                LogUtil.log((String) msg);
                if (PayManager.payListener != null) PayManager.payListener.onFailed((String) msg);
                else CommonUtils.showToast(H5WebActivity.this, "mPayListener is null");
                finish();
            }
        });
    }
}
