/*
 * Stand-in for YSDK's platform enum (NOT the real YSDK): the sign-in platforms the game offers.
 * A login record keeps the platform as its ordinal.
 */
package com.tencent.ysdk.framework.common;

public enum ePlatform {
    QQ,
    WX;

    /**
     * The platform with the given number, or null for a number that names none.
     */
    public static ePlatform getEnum(int platform) {
        ePlatform[] all = values();
        return platform >= 0 && platform < all.length ? all[platform] : null;
    }
}
