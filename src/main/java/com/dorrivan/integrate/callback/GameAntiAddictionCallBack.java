package com.dorrivan.integrate.callback;

/**
 * Holder type for the anti-addiction listener; the answer comes from the channel's user plug-in
 * and no line of the SDK reports through it yet, so it has no methods.
 */
public interface GameAntiAddictionCallBack {
}
