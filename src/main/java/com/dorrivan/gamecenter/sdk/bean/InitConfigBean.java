/*
 * Filled by ApiRequest.fetchInitConfig from the init/config data. It keeps the URL, switch and
 * real-name configs as raw strings plus a remote-log flag; when built there, missing keys become
 * "" and false.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 初始化接口返回的配置
 */
public class InitConfigBean {
    private String urlConfig;
    private String switchConfig;
    private boolean remoteLogEnabled;
    private String realNameConfig;

    public String getUrlConfig() {
        return urlConfig;
    }

    public void setUrlConfig(String urlConfig) {
        this.urlConfig = urlConfig;
    }

    public String getSwitchConfig() {
        return switchConfig;
    }

    public void setSwitchConfig(String switchConfig) {
        this.switchConfig = switchConfig;
    }

    public boolean isRemoteLogEnabled() {
        return remoteLogEnabled;
    }

    public void setRemoteLogEnabled(boolean remoteLogEnabled) {
        this.remoteLogEnabled = remoteLogEnabled;
    }

    public String getRealNameConfig() {
        return realNameConfig;
    }

    public void setRealNameConfig(String realNameConfig) {
        this.realNameConfig = realNameConfig;
    }
}
