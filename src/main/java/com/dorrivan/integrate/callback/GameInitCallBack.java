package com.dorrivan.integrate.callback;

/**
 * Result of SDK initialisation.
 */
public interface GameInitCallBack {
    /**
     * SDKHelper.initSuccess calls this after marking the SDK inited.
     */
    void initSuccess();

    void initFail();
}
