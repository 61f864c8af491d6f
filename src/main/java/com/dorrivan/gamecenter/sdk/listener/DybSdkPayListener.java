/*
 * Payment outcome callback: success with no data, or a failure message.
 */
package com.dorrivan.gamecenter.sdk.listener;

public interface DybSdkPayListener {
    void onSuccess();

    void onFailed(String msg);
}
