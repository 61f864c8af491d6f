/*
 * Stand-in for Reyun's TrackingIO analytics SDK (NOT the real SDK): it records what it is told,
 * one line per call, so tests can read the events back.
 */
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracking {
    private static final List<String> events = new ArrayList<>();

    public static synchronized void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
        events.add("init " + appKey + " " + channelId);
    }

    public static synchronized void setRegisterWithAccountID(String accountId) {
        events.add("register " + accountId);
    }

    public static synchronized void setLoginSuccessBusiness(String accountId) {
        events.add("login " + accountId);
    }

    public static synchronized void setPayment(String transactionId, String paymentType, String currencyType,
                                               float currencyAmount) {
        events.add("payment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }

    public static synchronized void setOrder(String transactionId, String currencyType, float currencyAmount) {
        events.add("order " + transactionId + " " + currencyType + " " + currencyAmount);
    }

    public static synchronized void exitSdk() {
        events.add("exit");
    }

    /** What the stand-in was told, in order. */
    public static synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public static synchronized void clear() {
        events.clear();
    }
}
