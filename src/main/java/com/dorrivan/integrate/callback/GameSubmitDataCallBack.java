package com.dorrivan.integrate.callback;

/**
 * Holder type for the submit-data listener; no line of the SDK reports through it yet, so it has
 * no methods.
 */
public interface GameSubmitDataCallBack {
}
