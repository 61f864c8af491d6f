/*
 * Builds the login payload the SDK sends after a channel login. Each constructor fills the user,
 * token, extra-info and third-app fields with empty strings, then copies the channel name,
 * sub-channel, app id and SDK version from SDKDYB's config. It takes the numeric channel from
 * UploadServer. Callers then set userId, token and the other login fields through setters.
 * toJsonString serialises the result, and UploadServer.login keeps the instance for later uploads.
 */
package com.dorrivan.integrate.bean;

import android.content.Context;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.util.JsonUtil;

public class LoginResult {

    /**
     * Starts as an empty string and is sent as "thirdAppId" in the JSON.
     */
    private String thirdAppId;  // 第三方应用id（应用编号）
    private String appId; // 渠道应用id
    private String userId;
    private String token;
    private String sdkVersion;
    private String exInfo;
    private String channelName;
    private String subChannel;
    /**
     * Parsed from UploadServer.getAdvChannel(), so a customized channel set before construction
     * replaces the configured one.
     */
    private int advChannel;
    private DeviceInfo deviceInfo;

    /**
     * Not initialised by either constructor, so it stays null until set, and toJsonString never
     * includes it.
     */
    private String thirdAccoutId;

    public LoginResult() {
        this.thirdAppId = "";
        this.userId = "";
        this.token = "";
        this.exInfo = "";
        deviceInfo = new DeviceInfo();
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        // The channel string must be a decimal integer; for example "900018" becomes 900018, while
        // a non-numeric value makes the constructor throw NumberFormatException.
        advChannel = Integer.parseInt(UploadServer.getAdvChannel());
        channelName = config.getValue("channelName");
        // Filled from the config key "advChannel", not a key named "subChannel".
        subChannel = config.getValue("advChannel");
        appId = config.getValue("appId");
        sdkVersion = config.getValue("sdkVersion");
    }

    /**
     * Differs from the no-argument constructor only in building DeviceInfo from the given Context.
     */
    public LoginResult(Context context) {
        this.thirdAppId = "";
        this.userId = "";
        this.token = "";
        this.exInfo = "";
        deviceInfo = new DeviceInfo(context);
        SDKConfigData config = SDKDYB.getInstance().getSDKParams();
        advChannel = Integer.parseInt(UploadServer.getAdvChannel());
        channelName = config.getValue("channelName");
        subChannel = config.getValue("advChannel");
        appId = config.getValue("appId");
        sdkVersion = config.getValue("sdkVersion");
    }

    /**
     * Chains setValue calls onto JsonUtil.getLoginJson(). The "deviceInfo" entry comes from
     * JsonUtil.getDeviceSimpleJson() rather than this object's deviceInfo field, and thirdAccoutId
     * is not written.
     */
    public String toJsonString() {
        return JsonUtil.getLoginJson().setValue("appId", appId).setValue("advChannel", advChannel)
                .setValue("channelName", channelName).setValue("userId", userId).setValue("token", token)
                .setValue("sdkVersion", sdkVersion).setValue("exInfo", exInfo)
                .setValue("deviceInfo", JsonUtil.getDeviceSimpleJson()).setValue("thirdAppId", thirdAppId)
                .setValue("subChannel", subChannel).toString();
    }

    public int getAdvChannel() {
        return advChannel;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getExInfo() {
        return exInfo;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getThirdAccoutId() {
        return thirdAccoutId;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

}
