package com.dorrivan.integrate.callback;

/**
 * Result of a like (parise) request.
 */
public interface GamePariseCallBack {
    /**
     * Three outcomes of a like request: liked, failed, or cancelled.
     */
    void pariseSuccess();

    void pariseFail();

    void pariseCancel();
}
