/*
 * Looks up resource ids by type and name in the package of the context stored by init, keeping the
 * application context when there is one so that no activity is held. Every lookup returns 0 when
 * init has not run, when the name is null or when no resource matches.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 按名称查找资源 id（SDK 以源码/jar 形式集成，不能直接使用 R 类）
 */
public class ResUtil {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext = null;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        sContext = app != null ? app : context;
    }

    private static int getIdentifier(String name, String type) {
        Context context = sContext;
        if (context == null || name == null) {
            return 0;
        }
        // The host app's package name is used, so the SDK's resources must be merged into that
        // package for these names to resolve.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getViewId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getColorId(String name) {
        return getIdentifier(name, "color");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    public static int getAnimId(String name) {
        return getIdentifier(name, "anim");
    }

    /**
     * 返回字符串资源的文本，找不到时返回 ""
     */
    public static String getString(String name) {
        Context context = sContext;
        // An id of 0 must not reach Context.getString, which throws Resources.NotFoundException
        // for it.
        int id = getStringId(name);
        if (context == null || id == 0) {
            return "";
        }
        return context.getString(id);
    }
}
