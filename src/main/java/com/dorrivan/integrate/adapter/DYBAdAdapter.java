/*
 * Defines an ad adapter that satisfies IAd and keeps the Activity passed at construction in a
 * public field. Its init and show methods take their own Activity argument, do no work and never
 * invoke the callback they receive.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IAd;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

public class DYBAdAdapter implements IAd {
	/* SDK上下文环境 */
	public Activity context;

	public DYBAdAdapter(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void init(Activity context, DybAdInitCallback callback) {
		
	}

	@Override
	public void showInsertAd(Activity context, DybInsertAdCallback callback) {
		
	}

	@Override
	public void showVideoAd(Activity context, DybVideoAdCallback callback) {
		
	}

	@Override
	public void showBannerAd(Activity context, DybBannerAdCallback callback) {
		
	}
}
