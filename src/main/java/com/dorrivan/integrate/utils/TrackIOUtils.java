/*
 * Wraps the Tracking SDK calls for startup, registration, login, order and payment events. Each
 * method logs its arguments and skips the SDK call when a required value is empty or the amount is
 * not positive. The Chinese step comments give the expected order: init first, then the register
 * or login ID, then order and payment events. exitSdk ends tracking.
 */
package com.dorrivan.integrate.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dorrivan.integrate.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;

public class TrackIOUtils {

    /**
     * 第一步: SDK初始化
     */
    public static void init(Context context, String appKey, String channelId) {
        LogUtil.i("trackIO appKey=" + appKey);
        LogUtil.i("trackIO channelId=" + channelId);
        // A null context or an empty key or channel leaves the SDK uninitialized. The later
        // methods still call Tracking directly, because nothing records whether init ran.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(channelId) || context == null) {
            LogUtil.i("trackIO init pamars is empty");
            return;
        }
        Tracking.initWithKeyAndChannelId(context, appKey, channelId);
    }

    /**
     * 第二步a: 设置应用中注册ID
     */
    public static void setRegisterWithAccountID(String accountId) {
        LogUtil.i("trackIO register accountId=" + accountId);
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.i("trackIO register pamars is empty");
            return;
        }
        Tracking.setRegisterWithAccountID(accountId);
    }

    /***
     * 第二步b: 设置应用中登录ID
     */
    public static void setLoginSuccessBusiness(String accountId) {
        LogUtil.i("trackIO login accountId=" + accountId);
        if (TextUtils.isEmpty(accountId)) {
            LogUtil.i("trackIO login pamars is empty");
            return;
        }
        Tracking.setLoginSuccessBusiness(accountId);
    }

    /**
     * 第三步a: 设置支付信息(付费相关)
     */
    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        LogUtil.i("trackIO setPayment transactionId=" + transactionId);
        LogUtil.i("trackIO setPayment paymentType=" + paymentType);
        LogUtil.i("trackIO setPayment currencyType=" + currencyType);
        LogUtil.i("trackIO setPayment currencyAmount=" + currencyAmount);
        // The amount must be strictly positive, so a 0f or -1f payment is logged and dropped.
        if (TextUtils.isEmpty(transactionId) || TextUtils.isEmpty(paymentType) || TextUtils.isEmpty(currencyType) || currencyAmount <= 0) {
            LogUtil.i("trackIO setPayment pamars is empty");
            return;
        }
        Tracking.setPayment(transactionId, paymentType, currencyType, currencyAmount);
    }

    /**
     * 第三步b: 设置支付信息(下单生成)
     */
    public static void setOrder(String transactionId, String currencyType, float currencyAmount) {
        LogUtil.i("trackIO setOrder transactionId=" + transactionId);
        LogUtil.i("trackIO setOrder currencyType=" + currencyType);
        LogUtil.i("trackIO setOrder currencyAmount=" + currencyAmount);
        // These are the same checks as setPayment, minus the payment type; a 0f order amount also
        // skips the call.
        if (TextUtils.isEmpty(transactionId) || TextUtils.isEmpty(currencyType) || currencyAmount <= 0) {
            LogUtil.i("trackIO setPayment pamars is empty");
            return;
        }
        Tracking.setOrder(transactionId, currencyType, currencyAmount);
    }

    /**
     * This calls the SDK with no checks, even if init returned early.
     */
    public static void exitSdk() {
        LogUtil.i("trackIO exitSdk");
        Tracking.exitSdk();
    }

}
