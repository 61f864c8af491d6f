/*
 * Holds process-wide SDK state: the channel integration, the debug flag and two Properties read
 * from assets. init stores all of these and then asks MasterAPI for the customer-service config.
 * The order matters, because that request reads CP_NAME and MASTER_URL from the Properties just
 * loaded. Before init both Properties are empty and the channel is null.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import com.sp.sdk.master.IChannelAPI;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * SDK 入口：在 Application.onCreate 里 init，保存渠道接入，读取 assets 里的配置，
 * 并向主服务器取客服配置
 */
public class MainSDK {
    static final String TAG = "MainSDK";
    // 游戏配置：CP_NAME
    private static final String GAME_CONFIG_FILE = "sp_game_config.properties";
    // SDK 基础配置：MASTER_URL、USER_SERVICE_URL
    private static final String SDK_BASE_CONFIG_FILE = "sp_base_config.properties";

    /**
     * Static fields read by MainController and MasterAPI, and written only by init.
     */
    private static IChannelAPI sChannelAPI;
    private static boolean sDebug;
    private static Properties sGameConfig = new Properties();
    private static Properties sSdkBaseConfig = new Properties();

    public static void init(Context context, IChannelAPI channelAPI, boolean debug) {
        sChannelAPI = channelAPI;
        sDebug = debug;
        // Each Properties object is replaced rather than merged, so calling init again drops keys
        // from the earlier load.
        sGameConfig = load(context, GAME_CONFIG_FILE);
        sSdkBaseConfig = load(context, SDK_BASE_CONFIG_FILE);
        MasterAPI.getInstance().reqConfigInfo();
    }

    public static IChannelAPI getChannelAPI() {
        return sChannelAPI;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * 游戏配置，未 init 或文件缺失时为空
     */
    public static Properties getGameConfig() {
        return sGameConfig;
    }

    /**
     * SDK 基础配置，未 init 或文件缺失时为空
     */
    public static Properties getSdkBaseConfig() {
        return sSdkBaseConfig;
    }

    /**
     * Reads as UTF-8 so non-ASCII values survive, where Properties.load(InputStream) would use
     * ISO-8859-1. A missing or unreadable file is logged and gives an empty Properties, never
     * null.
     */
    private static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read assets/" + fileName + ": " + e);
        }
        return properties;
    }
}
