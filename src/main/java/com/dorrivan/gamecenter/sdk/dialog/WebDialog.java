/*
 * Shows a web page in a dialog docked to the left half of the screen in landscape or the bottom
 * half in portrait, and lets that page reach native features. The page is loaded from
 * ApiRequest.getWebUrl with caches and cookies cleared, and it can call openGame, joinQQ and
 * onCloseDlg through the dybJs bridge. Long-pressing an image offers to download it and save it as
 * a JPEG under DCIM. A file-upload request from the page stores its callback and checks the camera
 * permission, then opens a gallery-or-camera chooser. onActivityResult hands the picked or
 * captured image Uri back to that callback and clears it.
 */
package com.dorrivan.gamecenter.sdk.dialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;
import com.dorrivan.gamecenter.sdk.permission.PermissionCallback;
import com.dorrivan.gamecenter.sdk.permission.PermissionHelper;
import com.dorrivan.gamecenter.sdk.util.CommonUtils;
import com.dorrivan.gamecenter.sdk.util.LogUtil;
import com.dorrivan.gamecenter.sdk.util.ResUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WebDialog extends BaseDialog {
    private WebView webView;
    /**
     * Callback from the single-Uri openFileChooser path. onActivityResult checks it before
     * filePathCallbacks, and each handler nulls its own callback after answering it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback from onShowFileChooser. It is answered with a Uri array, or with null on cancel.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Shared by startImageChooser and onActivityResult, so only the chooser's result is handled.
     */
    private int fileChooserRequestCode = 1234;
    /**
     * File Uri given to the camera as EXTRA_OUTPUT. It is returned to the page when an OK result
     * brings no Intent or no data Uri.
     */
    private Uri cameraImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the window style from the orientation at creation time; onStart then sizes the
        // window to match.
        if (CommonUtils.isLandscape(getActivity())) {
            setStyle(STYLE_NO_FRAME, ResUtil.getStyleId("LeftDialog"));
        } else {
            setStyle(STYLE_NO_FRAME, ResUtil.getStyleId("BottomDialog"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // The no-title feature is requested before super.onActivityCreated, because that call sets
        // the dialog's content view and window features can't be requested after that.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtil.getLayoutId("dyb_float_dlg"), container);
        webView = view.findViewById(ResUtil.getViewId("web_view_dlg"));
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new FileChooserClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // With LOAD_NO_CACHE, the clearCache call and the removal of session and persistent
        // cookies below, each open loads the page without earlier cache or cookies.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach the @JavascriptInterface methods below as window.dybJs.openGame,
        // joinQQ and onCloseDlg.
        webView.addJavascriptInterface(this, "dybJs");
        webView.clearCache(true);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        webView.loadUrl(ApiRequest.getWebUrl());
        webView.setOnLongClickListener(onLongClickListener);
        allowFileUriExposure();
        return view;
    }

    View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Only image hits are handled. Returning true consumes the long press, while returning
            // false for any other target leaves the default behavior.
            final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 弹出保存图片的对话框
                new AlertDialog.Builder(getActivity())
                        .setTitle("是否保存二维码?")
                        .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //获取图片的路径：
                                String url = hitTestResult.getExtra();
                                // For image hit types getExtra holds the image's URL, and the
                                // image is downloaded again from it rather than read from the
                                // WebView.
                                downloadQrCode(url);
                            }
                        }).setNegativeButton("取消", null).show();
                return true;
            }
            return false;
        }
    };

    private void downloadQrCode(String url) {
        ApiRequest.downloadFile(url, new ApiCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // A payload that isn't a byte[], or bytes that can't be decoded, end in the
                    // same failure toast. decodeByteArray returns null for data it can't decode,
                    // and cast errors land in the catch.
                    byte[] bytes = (byte[]) data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    if (bitmap != null) {
                        // The name is the current time to the second, so two saves within one
                        // second get the same name, and the later one overwrites the earlier file.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        saveBitmap(bitmap, dateFormat.format(new Date()) + ".jpg");
                    } else {
                        Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object msg) {
                Toast.makeText(getActivity(), (String) msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG setting. The stream is closed in finally even if
                // compress or flush throws, and that exception then reaches the outer catch.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The media scanner broadcast makes the new file visible to gallery apps. It and the
            // success toast run only after the file was written without an exception.
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returns early when the fragment has no dialog, such as when showsDialog is false.
        if (getDialog() == null) {
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Window window = getDialog().getWindow();
        // Landscape gives a left-aligned window, half the width by the full height; a 2400x1080
        // pixel screen yields 1200x1080. Portrait gives a bottom-aligned window, full width by
        // half the height; 1080x2400 yields 1080x1200.
        window.setBackgroundDrawableResource(ResUtil.getColorId("dyb_usersdk_orange"));
        if (CommonUtils.isLandscape(getActivity())) {
            window.setGravity(Gravity.START);
            window.setLayout((int) (displayMetrics.widthPixels * 0.5), displayMetrics.heightPixels);
        } else {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (displayMetrics.heightPixels * 0.5));
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The argument is ignored, so the dialog always stays cancelable.
        super.setCancelable(true);
    }

    /**
     * Both chooser entry points only record their callback and start the permission check. The
     * callback is answered later from onActivityResult, or with a cancel if the camera permission
     * is denied.
     */
    private class FileChooserClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtil.debug("运行方法 onShowFileChooser");
            filePathCallbacks = filePathCallback;
            checkCameraPermission();
            // Returning true tells the WebView that this client will call filePathCallback itself.
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            LogUtil.debug("运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
            openChooser(valueCallback);
        }

        private void openChooser(ValueCallback<Uri> valueCallback) {
            LogUtil.debug("运行方法 openFileChooser-1");
            filePathCallback = valueCallback;
            checkCameraPermission();
        }

    }

    @JavascriptInterface
    public void openGame(String url) {
        // An empty or null URL shows the open-game error toast and starts nothing.
        if (TextUtils.isEmpty(url)) {
            CommonUtils.showToast(getActivity(), ResUtil.getStringId("dyb_open_game_error"));
            return;
        }
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Clearing component and selector means the Intent is resolved only by its data Uri and
        // the BROWSABLE category, not sent to an activity the page names.
        intent.setComponent(null);
        intent.setSelector(null);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            CommonUtils.showToast(getActivity(), ResUtil.getStringId("dyb_open_game_error"));
        }
    }

    @JavascriptInterface
    public void joinQQ(String joinQQNum) {
        LogUtil.debug("joinQQNum=" + joinQQNum);
        if (TextUtils.isEmpty(joinQQNum)) {
            CommonUtils.showToast(getActivity(), "请检查QQ号码");
        } else {
            try {
                // The number is Uri-encoded, so characters such as & or # stay part of the uin
                // value instead of adding parameters or a fragment.
                String openQQ = "mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(joinQQNum);
                LogUtil.debug("openQQ=" + openQQ);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(openQQ));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showToast(getActivity(), "请检查是否安装QQ");
            }
        }
    }

    @JavascriptInterface
    public void onCloseDlg() {
        // dismissAllowingStateLoss is used because the page may call this after the activity has
        // saved its state, when a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with other request codes are ignored. If both callbacks are set, the single-Uri
        // one wins; if neither is set, an error toast is shown.
        if (requestCode == fileChooserRequestCode) {
            if (filePathCallback != null) {
                handleChooserResult(resultCode, intent);
            } else if (filePathCallbacks != null) {
                handleChooserResultAbove(resultCode, intent);
            } else {
                CommonUtils.showToast(getActivity(), ResUtil.getStringId("dyb_get_picture_error"));
            }
        }
    }

    private void handleChooserResult(int resultCode, Intent intent) {
        Uri result = null;
        LogUtil.debug("返回调用方法--chooseBelow");
        // Any non-OK result, including the cancel sent after a permission denial, answers null so
        // the page knows that no file was chosen.
        if (Activity.RESULT_OK == resultCode) {
            // 带 Uri 说明是系统的文件选择器返回的结果
            if (intent != null) {
                result = intent.getData();
                if (result != null) {
                    LogUtil.debug("系统返回URI：" + result.toString());
                    filePathCallback.onReceiveValue(result);
                } else { // 没有 Uri 是相机拍照返回的结果
                    filePathCallback.onReceiveValue(cameraImageUri);
                }
            } else { // 否则是相机拍照返回的结果
                // Here cameraImageUri is the one that startImageChooser set for this chooser
                // launch.
                LogUtil.debug("自定义结果：" + cameraImageUri.toString());
                filePathCallback.onReceiveValue(cameraImageUri);
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        // Clearing the callback after its one answer lets onActivityResult tell whether a
        // single-Uri request is still pending.
        filePathCallback = null;
    }

    private void handleChooserResultAbove(int resultCode, Intent intent) {
        LogUtil.debug("返回调用方法--chooseAbove");
        if (Activity.RESULT_OK == resultCode) {
            // 带 Uri 说明是系统的文件选择器返回的结果
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    // The picked Uri is wrapped in a one-element array, the shape this callback
                    // expects.
                    Uri[] uris = new Uri[]{result};
                    for (Uri uri : uris) {
                        LogUtil.debug("系统返回URI：" + uri.toString());
                    }
                    filePathCallbacks.onReceiveValue(uris);
                } else { // 没有 Uri 是相机拍照返回的结果
                    filePathCallbacks.onReceiveValue(new Uri[]{cameraImageUri});
                }
            } else { // 否则是相机拍照返回的结果
                LogUtil.debug("自定义结果：" + cameraImageUri.toString());
                filePathCallbacks.onReceiveValue(new Uri[]{cameraImageUri});
            }
        } else {
            // A cancel answers null rather than an empty array.
            filePathCallbacks.onReceiveValue(null);
        }
        filePathCallbacks = null;
    }

    private void checkCameraPermission() {
        // With CAMERA already granted the chooser opens at once; otherwise it opens from onGranted
        // after the user allows it.
        if (PermissionHelper.isGranted(getActivity(), Manifest.permission.CAMERA)) {
            startImageChooser();
        } else {
            PermissionHelper.with(getActivity()).permission(Manifest.permission.CAMERA)
                    .request(new PermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            startImageChooser();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            CommonUtils.showToast(getActivity(), ResUtil.getStringId("dyb_get_photo_permission_error"));
                            // The page still waits for its file callback, so it gets the cancel answer.
                            onActivityResult(fileChooserRequestCode, Activity.RESULT_CANCELED, null);
                        }
                    });
        }
    }

    private void startImageChooser() {
        // 调用系统相机拍照，以日期命名照片
        //照片保存目录
        String cameraPath = Environment.getExternalStorageDirectory()
                + File.separator
                + Environment.DIRECTORY_PICTURES
                + File.separator;
        //默认时间为命名照片
        String cameraName = "IMG_" + DateFormat.format("yyyyMMdd_HHmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File file = new File(cameraPath + cameraName);
        // Stored before launch so the result handlers can return this path when the camera reports
        // no data Uri.
        cameraImageUri = Uri.fromFile(file);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Image Chooser");
        // The camera intent is added as an extra choice alongside the gallery pick. Its
        // EXTRA_OUTPUT is the Uri that the result handlers return when the Intent brings no data Uri.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        // Started from the fragment, so the result comes back to this fragment's onActivityResult
        // with the same request code.
        startActivityForResult(chooserIntent, fileChooserRequestCode);
    }

    private void allowFileUriExposure() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

}
