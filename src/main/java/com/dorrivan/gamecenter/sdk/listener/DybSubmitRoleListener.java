/*
 * Role submission outcome: success with no data, or a failure message.
 */
package com.dorrivan.gamecenter.sdk.listener;

public interface DybSubmitRoleListener {
    void onSuccess();

    void onFailed(String msg);
}
