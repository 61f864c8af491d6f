/*
 * Receives video ad events: shown, completed, closed with a load type, clicked or failed.
 */
package com.dorrivan.integrate.callback;

public interface DybVideoAdCallback {

	void onAdShow();

	void onAdComplete();

	void onAdClosed(int loadType);

	void onAdClicked();

	void onAdFailed(String errorMsg);
}
