/*
 * Declares the ad operations an adapter provides: an init step and three show calls for insert,
 * video and banner ads. Each call takes the current Activity and reports outcomes through its own
 * callback interface.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

public interface IAd {
	
	void init(Activity context,DybAdInitCallback callback);

	void showInsertAd(Activity context,DybInsertAdCallback callback);

	void showVideoAd(Activity context,DybVideoAdCallback callback);

	void showBannerAd(Activity context,DybBannerAdCallback callback);
}
