package com.dorrivan.integrate.callback;

/**
 * Listener of the anti-addiction check: SDKDYB.antiAddiction keeps it, SDKDYB.getAntiAddictionCallBack()
 * hands it out.
 */
public interface GameAntiAddictionCallBack {
}
