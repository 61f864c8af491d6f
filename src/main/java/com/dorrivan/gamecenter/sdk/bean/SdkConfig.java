/*
 * Holds one process-wide set of package configuration and device values behind an eagerly built
 * singleton, plus a static float window URL. ApiRequest reads the app id, channel, sub channel and
 * device id from it into every form body and prefixes every request path with the server URL.
 * These values must therefore be set before the first request. The class only stores values:
 * fields stay null, false or 0 until their setters run.
 */
package com.dorrivan.gamecenter.sdk.bean;

import android.text.TextUtils;

/**
 * 渠道包的配置（来自 AndroidManifest 的 meta-data）和运行时的设备信息
 */
public class SdkConfig {
    /**
     * 悬浮窗页面地址，由服务器下发的 url 配置设置
     */
    public static String floatWindowUrl;

    /**
     * Created during class initialization, which runs once, so getInstance needs no lock and never
     * returns null.
     */
    private static final SdkConfig instance = new SdkConfig();

    private String appId;
    private String appKey;
    private String channel;
    private String subChannel;
    private String touTiaoAppName;
    private String touTiaoChannel;
    private int touTiaoAid;
    private boolean buglyEnabled;
    private boolean logEnabled;
    private String adGameId;
    private String adAppKey;
    private boolean floatWindowEnabled;
    private boolean debugFloatWindowEnabled;
    private String serverUrl;
    private String deviceId;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * 服务器地址不是 https 时视为测试地址
     */
    public boolean isUsingTestUrl() {
        return !TextUtils.isEmpty(serverUrl) && !serverUrl.startsWith("https://");
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getTouTiaoAppName() {
        return touTiaoAppName;
    }

    public void setTouTiaoAppName(String touTiaoAppName) {
        this.touTiaoAppName = touTiaoAppName;
    }

    public String getTouTiaoChannel() {
        return touTiaoChannel;
    }

    public void setTouTiaoChannel(String touTiaoChannel) {
        this.touTiaoChannel = touTiaoChannel;
    }

    public int getTouTiaoAid() {
        return touTiaoAid;
    }

    public void setTouTiaoAid(int touTiaoAid) {
        this.touTiaoAid = touTiaoAid;
    }

    public void setBuglyEnabled(boolean buglyEnabled) {
        this.buglyEnabled = buglyEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    public void setAdGameId(String adGameId) {
        this.adGameId = adGameId;
    }

    public void setAdAppKey(String adAppKey) {
        this.adAppKey = adAppKey;
    }

    public boolean isFloatWindowEnabled() {
        return floatWindowEnabled;
    }

    public void setFloatWindowEnabled(boolean floatWindowEnabled) {
        this.floatWindowEnabled = floatWindowEnabled;
    }

    public void setDebugFloatWindowEnabled(boolean debugFloatWindowEnabled) {
        this.debugFloatWindowEnabled = debugFloatWindowEnabled;
    }

    /**
     * The prefix for every ApiRequest.post path, joined directly with no separator added.
     */
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Sent as device_id in every ApiRequest form body.
     */
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
