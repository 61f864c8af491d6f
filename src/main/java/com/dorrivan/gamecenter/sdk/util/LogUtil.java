/*
 * Writes info and debug messages under the tag DybSdk only after init(true); until init is called,
 * every message is dropped.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "DybSdk";
    private static boolean sEnabled = false;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String msg) {
        if (sEnabled) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        if (sEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
