/*
 * Single callback that ExitDialog invokes when the user confirms exit.
 */
package com.dorrivan.gamecenter.sdk.listener;

public interface DybSdkExitListener {
    void exit();
}
