package com.dorrivan.integrate.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * SDK log under the DYB_SDK tag.
 */
public class LogUtil {

    public static void i(String msg) {
        // String.valueOf makes a null message print as "null".
        Log.i(ConstantUtil.TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(ConstantUtil.TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(ConstantUtil.TAG, String.valueOf(msg));
    }

    /**
     * Logs the message and shows it as a short toast (call on the UI thread).
     */
    public static void toast(Context context, String msg) {
        i(msg);
        if (context != null) {
            // A null context still logs; only the toast is skipped.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
