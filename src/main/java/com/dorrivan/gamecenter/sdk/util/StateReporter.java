/*
 * Holds the last state passed to setState and sends it to the server through
 * ApiRequest.reportState when report is called, logging success or failure. Setting a state alone
 * sends nothing.
 */
package com.dorrivan.gamecenter.sdk.util;

import com.dorrivan.gamecenter.sdk.api.ApiCallback;
import com.dorrivan.gamecenter.sdk.api.ApiRequest;

/**
 * 上报 SDK 状态：0 初始化，1 resume，2 pause
 */
public class StateReporter {
    private static int sState = 0;

    public static void setState(int state) {
        sState = state;
    }

    public static void report() {
        // The state is copied into a final local, so the callback logs the value that was actually
        // sent even if setState changes it before the answer arrives.
        final int state = sState;
        ApiRequest.reportState(state, new ApiCallback() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.log("report state " + state + " success");
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.log("report state " + state + " failed: " + obj);
            }
        });
    }
}
