/*
 * Stateless helpers for toasts, dp-to-pixel conversion, screen size and orientation, phone and
 * password format checks, and detecting whether the WeChat or Alipay packages are installed.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.widget.Toast;

import java.util.regex.Pattern;

public class CommonUtils {
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 手机号：1 开头、第二位 3-9，共 11 位
     */
    public static boolean isPhoneNumber(String phone) {
        // matches requires the whole string to fit, so 13812345678 passes while 12812345678 or a
        // 12-digit number fails. A null argument throws.
        return PHONE_PATTERN.matcher(phone).matches();
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * @return {widthPixels, heightPixels}
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 密码：6-16 位字母或数字
     */
    public static boolean isValidPassword(String password) {
        // For example, abc123 passes, while abc12 (five characters) and abc_123 (underscore) fail.
        // A null argument throws.
        return PASSWORD_PATTERN.matcher(password).matches();
    }

    public static boolean isWeChatInstalled(Context context) {
        return isPackageInstalled(context, "com.tencent.mm");
    }

    public static boolean isAlipayInstalled(Context context) {
        return isPackageInstalled(context, "com.eg.android.AlipayGphone");
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // that exception is turned into false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
