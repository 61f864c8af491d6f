/*
 * Shows a web page from SdkConfig.floatWindowUrl in a WebView covering half of the screen,
 * measured from the SDK's host activity, with the orientation locked to match it. Taps on the
 * surrounding layout and the back key close it with a slide-out animation. Through the dybJs
 * bridge the page can open a URL in another app, and its file inputs are served by a chooser
 * offering a gallery pick or a camera capture. A file request stores the page's callback, asks for
 * camera permission, then launches the chooser; onActivityResult passes the picked or captured
 * image URI to whichever callback is pending and clears it.
 */
package com.dorrivan.gamecenter.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;
import com.dorrivan.gamecenter.sdk.permission.PermissionCallback;
import com.dorrivan.gamecenter.sdk.permission.PermissionHelper;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.dorrivan.gamecenter.sdk.matrix.DybSdkMatrix;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class FloatWindowActivity extends Activity {
    /**
     * Request code shared by the chooser launch and onActivityResult, and also used when a
     * permission denial reports a cancel.
     */
    private int fileChooserRequestCode = 1234;
    private WebView webView;
    private RelativeLayout rootLayout;
    private RelativeLayout.LayoutParams webViewParams;
    /**
     * Pending callbacks from the page's file input: the single-Uri form from openFileChooser and
     * the array form from onShowFileChooser; each result handler clears the one it answered.
     */
    private ValueCallback<Uri> filePathCallback;
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * File URI the camera is told to write to, kept so the result handlers can return it when the
     * result carries no data URI.
     */
    private Uri cameraImageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.log("floatWindow onCreate");
        super.onCreate(savedInstanceState);
        // Size is taken from the host activity rather than this one; index 0 is used as width and
        // index 1 as height.
        int[] screenSize = CommonUtils.getScreenSize(DybSdkMatrix.getActivty());
        setContentView(ResUtil.getLayoutId("dyb_activity_float_window"));
        rootLayout = findViewById(ResUtil.getViewId("rl_float_window"));
        rootLayout.setOnClickListener(closeClickListener);
        webView = findViewById(ResUtil.getViewId("web_view"));
        webViewParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Half-screen panel: on a 1920x1080 landscape screen the web view is 960 wide and full
        // height; on a 1080x1920 portrait screen it is full width and 960 high.
        if (CommonUtils.isLandscape(DybSdkMatrix.getActivty())) {
            webViewParams.width = screenSize[0] / 2;
            webViewParams.height = screenSize[1];
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            webViewParams.width = screenSize[0];
            webViewParams.height = screenSize[1] / 2;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        webView.setLayoutParams(webViewParams);
        // Every navigation is loaded in this same web view and reported as handled, so links never
        // leave for a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                LogUtil.log("shouldOverrideUrlLoading");
                webView.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new FileChooserClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network, never from cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        // Exposes this activity to page scripts as dybJs; only methods annotated
        // @JavascriptInterface, here openGame, are callable from the page on current Android
        // versions.
        webView.addJavascriptInterface(this, "dybJs");
        webView.loadUrl(SdkConfig.floatWindowUrl);
        allowFileUriExposure();
    }

    /**
     * Attached to the root layout, so taps landing outside the web view close the panel.
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            LogUtil.log("float window activity");
            closeWithAnimation();
        }
    };

    /* 重置VmPolicy，使 file:// Uri 可以交给相机使用 */
    private void allowFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    @Override
    public void onBackPressed() {
        // Back closes with the same animation as an outside tap instead of the default transition.
        closeWithAnimation();
    }

    @JavascriptInterface
    public void openGame(String url) {
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(this, "无法打开游戏");
        } else {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                CommonUtils.showToast(this, "无法打开游戏");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also reached directly from the permission-denied path with RESULT_CANCELED and null
        // data; the single-Uri callback is checked first, and if neither is pending only a toast
        // appears.
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback != null)
                handleChooseBelowResult(resultCode, data);
            else if (filePathCallbacks != null)
                handleChooseAboveResult(resultCode, data);
            else CommonUtils.showToast(this, "发生错误");
        }
    }

    /**
     * Receives the page's file-input requests; both entry points store the callback and pass
     * through the camera permission step before any chooser opens.
     */
    private class FileChooserClient extends WebChromeClient {
        public void launchFileChooser(ValueCallback<Uri> callback) {
            LogUtil.log("运行方法 openFileChooser-1");
            filePathCallback = callback;
            requestCameraPermission();
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
            LogUtil.log("运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
            launchFileChooser(filePathCallback);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, FileChooserParams fileChooserParams) {
            LogUtil.log("运行方法 onShowFileChooser");
            // Stored on the activity, not in this client, because onActivityResult answers it;
            // returning true tells the web view the callback will be answered.
            FloatWindowActivity.this.filePathCallbacks = filePathCallbacks;
            requestCameraPermission();
            return true;
        }
    }

    /**
     * Answers the single-Uri callback: a data URI means a gallery pick, a result with no URI or no
     * Intent means the camera wrote to cameraImageUri, and any other result code sends null so the
     * page sees a cancel.
     */
    private void handleChooseBelowResult(int resultCode, Intent data) {
        LogUtil.log("返回调用方法--chooseBelow");
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    LogUtil.log("系统返回URI：" + result.toString());
                    filePathCallback.onReceiveValue(result);
                } else filePathCallback.onReceiveValue(cameraImageUri); // 没有 Uri 是相机拍照返回的结果
            } else {
                LogUtil.log("自定义结果：" + cameraImageUri.toString());
                CommonUtils.showToast(this, cameraImageUri.toString());
                filePathCallback.onReceiveValue(cameraImageUri);
            }
        } else filePathCallback.onReceiveValue(null);
        // Cleared so onActivityResult can tell which callback is still waiting.
        filePathCallback = null;
    }

    /**
     * Array form of the same logic: the picked URI or the camera file wrapped in a one-element
     * array, or null on cancel.
     */
    private void handleChooseAboveResult(int resultCode, Intent data) {
        LogUtil.log("返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Uri[] results = new Uri[]{result};
                    for (Uri uri : results) {
                        LogUtil.log("系统返回URI：" + uri.toString());
                    }
                    filePathCallbacks.onReceiveValue(results);
                } else filePathCallbacks.onReceiveValue(new Uri[] { cameraImageUri }); // 没有 Uri 是相机拍照返回的结果
            } else {
                LogUtil.log("自定义结果：" + cameraImageUri.toString());
                CommonUtils.showToast(this, cameraImageUri.toString());
                filePathCallbacks.onReceiveValue(new Uri[] { cameraImageUri });
            }
        } else filePathCallbacks.onReceiveValue(null);
        filePathCallbacks = null;
    }

    private void closeWithAnimation() {
        // overridePendingTransition has to follow finish(); 0 gives no enter animation to the
        // activity underneath, and the exit animation is picked to match the current orientation.
        finish();
        if (CommonUtils.isLandscape(getBaseContext()))
            overridePendingTransition(0, ResUtil.getAnimId("landscape_float_out"));
        else overridePendingTransition(0, ResUtil.getAnimId("portrait_float_out"));
    }

    /* 申请相机权限 */
    private void requestCameraPermission() {
        // If permission is already held the chooser opens at once; otherwise it opens only after a
        // grant, and a denial answers the page with a cancel so its request does not stay pending.
        if (!PermissionHelper.isGranted(this, Manifest.permission.CAMERA))
            PermissionHelper.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new PermissionCallback() {
                    @Override
                    public void onGranted(List<String> granted, boolean all) {
                        launchCameraChooser();
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean never) {
                        CommonUtils.showToast(FloatWindowActivity.this, "请您开启相机权限");
                        // 页面仍在等待文件回调，按取消返回
                        onActivityResult(fileChooserRequestCode, RESULT_CANCELED, null);
                    }
                });
        else launchCameraChooser();
    }

    /* 启动相机选择器 */
    private void launchCameraChooser() {
        // The camera target is in the public Pictures folder of external storage, named IMG_ plus
        // a yyyyMMdd_HHmmss timestamp.
        String fileDirectory = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        cameraImageUri = Uri.fromFile(new File(fileDirectory + fileName));
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The chooser is built around the gallery pick, with the camera capture added as an extra
        // initial option, so the user sees both in one list.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[] { captureIntent });
        // Uses the same request code that onActivityResult checks.
        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }
}
