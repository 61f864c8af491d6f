/*
 * Login result: user id, token and adult flag, or a failure message.
 */
package com.dorrivan.gamecenter.sdk.listener;

public interface DybSdkLoginListener {
    void onSuccess(long userId, String token, boolean isAdult);

    void onFailed(String msg);
}
