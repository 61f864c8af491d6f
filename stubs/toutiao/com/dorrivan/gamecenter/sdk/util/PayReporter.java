package com.dorrivan.gamecenter.sdk.util;

/**
 * 支付事件上报（头条统计的本地替身，只写日志）
 */
public class PayReporter {

    public static void reportPay(int yuan) {
        LogUtil.log("TouTiao purchase: amount=" + yuan + " yuan");
    }
}
