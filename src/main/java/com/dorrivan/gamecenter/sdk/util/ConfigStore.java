/*
 * Stores configuration JSON strings from the server under separate keys of one private
 * SharedPreferences file, each write done asynchronously through apply(). Saving the URL config
 * also copies its float_window_url into the static SdkConfig field, so code reading that field
 * after saveUrlConfig sees the new value. The switch and channel configs are only stored, and the
 * real-name config is parsed again on each read to decide whether verification is needed.
 * Malformed JSON is printed and otherwise ignored.
 */
package com.dorrivan.gamecenter.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrivan.gamecenter.sdk.bean.SdkConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的配置，保存在 SharedPreferences "dyb_config"
 */
public class ConfigStore {
    /**
     * All five keys live in this one preferences file, so a key renamed here no longer finds
     * values written under the old name.
     */
    private static final String PREFS_NAME = "dyb_config";
    private static final String KEY_URL_CONFIG = "url_config";
    private static final String KEY_SWITCH_CONFIG = "switch_config";
    private static final String KEY_REMOTE_LOG = "remote_log_enabled";
    private static final String KEY_REAL_NAME_CONFIG = "real_name_config";
    private static final String KEY_CHANNEL_CONFIG = "channel_config";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void saveUrlConfig(Context context, String json) {
        // The raw string is stored before it is parsed, so an empty or malformed value still
        // replaces the stored one while SdkConfig.floatWindowUrl keeps its previous value.
        putString(context, KEY_URL_CONFIG, json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(json);
            // A config without this key leaves the previously set URL in place.
            if (obj.has("float_window_url")) {
                SdkConfig.floatWindowUrl = obj.optString("float_window_url");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getUrlConfig(Context context) {
        return getPrefs(context).getString(KEY_URL_CONFIG, null);
    }

    public static void saveSwitchConfig(Context context, String json) {
        putString(context, KEY_SWITCH_CONFIG, json);
    }

    public static void setRemoteLogEnabled(Context context, boolean enabled) {
        getPrefs(context).edit().putBoolean(KEY_REMOTE_LOG, enabled).apply();
    }

    public static void saveRealNameConfig(Context context, String json) {
        putString(context, KEY_REAL_NAME_CONFIG, json);
    }

    /**
     * 实名配置中 "required" 为 1 时需要实名验证
     */
    public static boolean isRealNameRequired(Context context) {
        String json = getPrefs(context).getString(KEY_REAL_NAME_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            // An absent key falls back to 0, so it means not required; {"required":1} gives true
            // and {"required":2} gives false.
            return new JSONObject(json).optInt("required", 0) == 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 保存渠道配置
     */
    public static void saveChannelConfig(Context context, String channelConfigJson) {
        putString(context, KEY_CHANNEL_CONFIG, channelConfigJson);
    }
}
