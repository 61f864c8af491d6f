/*
 * Receives insert ad events: shown, closed with a load type, clicked or failed.
 */
package com.dorrivan.integrate.callback;

public interface DybInsertAdCallback {

	void onAdShow();

	void onAdClosed(int loadType);

	void onAdClicked();

	void onAdFailed(String errorMsg);
}
