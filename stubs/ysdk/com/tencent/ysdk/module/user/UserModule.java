/*
 * Stand-in for YSDK's sign-in service (NOT the real YSDK): part of the plain stand-in behind
 * YSDKApi.
 * A login for QQ or WeChat always succeeds: it makes an open id for the platform (kept for the
 * process, so the same player comes back) and fresh access and pay tokens, keeps them as the
 * login record and hands them to the user listener.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UserModule {
    /** flag of a record when nobody is signed in (the code reads 3100 as "login expired") */
    public static final int FLAG_NOT_LOGGED_IN = 3100;

    private static final SecureRandom RND = new SecureRandom();
    private static final Map<ePlatform, String> openIds = new HashMap<>();
    private static UserLoginRet record;
    private static UserListener listener;

    public static synchronized void setListener(UserListener userListener) {
        listener = userListener;
    }

    public static synchronized UserListener getListener() {
        return listener;
    }

    /**
     * Signs in on the platform and returns the result for the listener.
     */
    public static synchronized UserLoginRet login(ePlatform platform) {
        String openId = openIds.get(platform);
        if (openId == null) {
            openId = hex(16).toUpperCase();
            openIds.put(platform, openId);
        }
        UserLoginRet ret = new UserLoginRet();
        ret.flag = 0;
        ret.platform = platform.ordinal();
        ret.open_id = openId;
        ret.pf = "stub_" + platform.name().toLowerCase();
        ret.pf_key = hex(16);
        ret.accessToken = hex(16);
        ret.payToken = platform == ePlatform.QQ ? hex(16) : "";
        record = new UserLoginRet();
        record.copyFrom(ret);
        return ret;
    }

    /**
     * Fills ret with the current login, or marks it as not signed in.
     */
    public static synchronized void fillRecord(UserLoginRet ret) {
        if (record != null) {
            ret.copyFrom(record);
        } else {
            ret.flag = FLAG_NOT_LOGGED_IN;
        }
    }

    public static synchronized void logout() {
        record = null;
    }

    private static String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RND.nextInt(256)));
        }
        return sb.toString();
    }
}
