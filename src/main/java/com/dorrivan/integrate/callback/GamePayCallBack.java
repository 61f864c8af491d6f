package com.dorrivan.integrate.callback;

/**
 * Result of a payment.
 */
public interface GamePayCallBack {
    /**
     * SDKHelper calls paySuccess after UploadServer.py, when the SDK has an activity.
     */
    void paySuccess();

    void payFail();

    void payCancel();
}
