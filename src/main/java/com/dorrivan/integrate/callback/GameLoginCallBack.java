package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.LoginResult;

/**
 * Result of login or account switch.
 */
public interface GameLoginCallBack {
    void loginSuccess(LoginResult loginResult);

    /**
     * A cancelled login also arrives here, through SDKHelper.loginCancel.
     */
    void loginFail();
}
