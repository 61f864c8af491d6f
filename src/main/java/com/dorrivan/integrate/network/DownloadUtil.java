/*
 * Fetches a URL into a file on a background thread and then fires an install intent for that file.
 * Progress is signalled only by toasts, which are shown only when the context is an Activity. Any
 * failure in fetching or in launching the installer ends in one failure toast.
 */
package com.dorrivan.integrate.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.dorrivan.integrate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new game apk into the app's download folder and then opens the installer.
 */
public class DownloadUtil {

    public void download(final Context context, final String url, final String fileName) {
        toast(context, "开始下载游戏更新");
        // Network and file work run off the calling thread. save and install run on this thread in
        // order, so install only ever sees a finished file.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File apk = save(context, url, fileName);
                    LogUtil.i("downloaded " + apk);
                    install(context, apk);
                } catch (Exception e) {
                    LogUtil.e("download " + url + ": " + e);
                    toast(context, "下载失败，请稍后重试");
                }
            }
        }, "dyb-download").start();
    }

    private File save(Context context, String url, String fileName) throws Exception {
        // Uses app-specific external storage, falling back to internal files when external storage
        // is not available.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot make " + dir);
        }
        // An existing file with this name is overwritten, because FileOutputStream truncates it.
        File file = new File(dir, fileName);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any status other than 200, a redirect included, is thrown and ends in the failure
            // toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + conn.getResponseCode());
            }
            InputStream is = conn.getInputStream();
            FileOutputStream os = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = is.read(buf)) != -1) {
                os.write(buf, 0, n);
            }
            os.close();
            is.close();
        } finally {
            conn.disconnect();
        }
        return file;
    }

    private void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a context that is not an activity. The
        // read grant lets the installer open the file.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private void toast(final Context context, final String msg) {
        // runOnUiThread needs an Activity, so other contexts get no toast at all.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
