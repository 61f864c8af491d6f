/*
 * Mutable holder for customer-service settings (contact phone, contact numbers, a group and its
 * key, and a mobile site address), read and written only through plain getters and setters.
 */
package com.sp.sdk.entity;

/**
 * 客服配置（主服务器下发），未配置的项为 ""
 */
public class ConfigInfo {
    /**
     * Every field starts as an empty string rather than null, so readers can test for emptiness
     * without a null check unless a setter later stores null.
     */
    private String gm_phone = "";
    private String gm_qq = "";
    private String gm_qq_group = "";
    private String gm_qq_group_key = "";
    private String mobile_site = "";

    public String getGm_phone() {
        return gm_phone;
    }

    public void setGm_phone(String gm_phone) {
        this.gm_phone = gm_phone;
    }

    public String getGm_qq() {
        return gm_qq;
    }

    public void setGm_qq(String gm_qq) {
        this.gm_qq = gm_qq;
    }

    public String getGm_qq_group() {
        return gm_qq_group;
    }

    public void setGm_qq_group(String gm_qq_group) {
        this.gm_qq_group = gm_qq_group;
    }

    public String getGm_qq_group_key() {
        return gm_qq_group_key;
    }

    public void setGm_qq_group_key(String gm_qq_group_key) {
        this.gm_qq_group_key = gm_qq_group_key;
    }

    public String getMobile_site() {
        return mobile_site;
    }

    /**
     * Setters store whatever they are given, null included, with no check.
     */
    public void setMobile_site(String mobile_site) {
        this.mobile_site = mobile_site;
    }
}
