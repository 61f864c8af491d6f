package com.dorrivan.integrate.callback;

/**
 * Result of a share; a share plug-in reports through SDKDYB.getShareCallBack().
 */
public interface GameShareCallBack {
    void shareSuccess();

    void shareFail();

    void shareCancel();
}
