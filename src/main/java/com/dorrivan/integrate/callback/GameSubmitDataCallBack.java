package com.dorrivan.integrate.callback;

/**
 * Listener of role-data submission, handed out by SDKDYB.getSubmitDataCallBack().
 */
public interface GameSubmitDataCallBack {
}
