package com.dorrivan.integrate.callback;

/**
 * Told when another account has logged in in place of the current one.
 */
public interface SDKSwitchCallBack {
    /**
     * SDKHelper calls this when a login's user id differs from the previous one, before
     * loginSuccess.
     */
    void doSwitch();
}
