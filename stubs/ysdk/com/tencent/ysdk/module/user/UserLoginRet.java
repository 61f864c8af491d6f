/*
 * Stand-in for YSDK's login result (NOT the real YSDK).
 * flag 0 means signed in; platform is the ePlatform ordinal.
 */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag = -1;
    public int platform = -1;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";

    String accessToken = "";
    String payToken = "";

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /**
     * Copies another result into this one (the login record is handed out this way).
     */
    void copyFrom(UserLoginRet other) {
        flag = other.flag;
        platform = other.platform;
        open_id = other.open_id;
        pf = other.pf;
        pf_key = other.pf_key;
        accessToken = other.accessToken;
        payToken = other.payToken;
    }

    @Override
    public String toString() {
        return "UserLoginRet{flag=" + flag + ", platform=" + platform + ", open_id=" + open_id
                + ", pf=" + pf + "}";
    }
}
