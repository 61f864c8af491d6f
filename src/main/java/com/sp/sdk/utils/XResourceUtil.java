/*
 * Looks up resource ids by name and type in the app's own package, so code can refer to resources
 * without generated R constants.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源 id（找不到时为 0）
 */
public class XResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // Uses the context's package name, so names resolve only in that package; an unknown name
        // yields 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }
}
