/*
 * Receives the outcome of ad initialisation: success, or failure with a message.
 */
package com.dorrivan.integrate.callback;

public interface DybAdInitCallback {
	void onSuccess();

	void onFail(String errorMsg);
}
