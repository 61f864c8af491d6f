/*
 * Callback pair reporting initialization success or a failure message.
 */
package com.dorrivan.gamecenter.sdk.listener;

public interface DybInitListener {
    void onSuccess();

    void onFailed(String msg);
}
