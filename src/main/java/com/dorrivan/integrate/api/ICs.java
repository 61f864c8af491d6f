/*
 * Declares the customer-service operations an adapter provides: opening the service page,
 * reporting support and SVIP status, and receiving a historical recharge total as a string.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.CustomerServiceParams;

public interface ICs {

	/**
	 * 客服
	 */
	void openServicePage(Activity activity, CustomerServiceParams params);

	/**
	 * 判断当前SDK是否支持客服功能，如果支持，返回True,否则返回False
	 */
	boolean isSupport();
	
	boolean isSvip();
	
	void setHistoricalTotalRecharg(String historicalTotalRecharge);

}
