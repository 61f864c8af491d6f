/*
 * Defines a customer-service adapter that satisfies ICs. It reports no support and no SVIP status,
 * and its page-opening and recharge-setting methods do no work.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.ICs;
import com.dorrivan.integrate.bean.CustomerServiceParams;

public class DYBCsAdapter implements ICs {
	/* SDK上下文环境 */
	public Activity context;

	public DYBCsAdapter(Activity context) {
		super();
		this.context = context;
	}

	@Override
	public void openServicePage(Activity context, CustomerServiceParams params) {

	}

	@Override
	public boolean isSupport() {
		// Always false, so callers checking support before opening the service page will skip it.
		return false;
	}

	@Override
	public boolean isSvip() {
		return false;
	}

	@Override
	public void setHistoricalTotalRecharg(String historicalTotalRecharge) {
	}
}
