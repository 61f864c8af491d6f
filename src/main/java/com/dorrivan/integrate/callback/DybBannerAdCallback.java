/*
 * Receives banner ad events: shown, closed with a load type, clicked or failed.
 */
package com.dorrivan.integrate.callback;

public interface DybBannerAdCallback {

	void onAdShow();

	void onAdClosed(int loadType);

	void onAdClicked();

	void onAdFailed(String errorMsg);
}
