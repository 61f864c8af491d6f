package com.dorrivan.integrate.callback;

/**
 * Listener of a share: SDKDYB.share keeps it, SDKDYB.getShareCallBack() hands it out.
 */
public interface GameShareCallBack {
}
