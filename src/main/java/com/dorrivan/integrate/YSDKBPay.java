/*
 * Payment plugin that forwards to the YSDKSDK singleton, with expandablePay choosing among payment
 * kinds by the type entry in params.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBPayAdapter;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.YSDKSDK;

import java.util.HashMap;

/**
 * 支付相关插件
 *
 */
public class YSDKBPay extends DYBPayAdapter {

	public YSDKBPay(Activity act) {
		super(act);
	}
	
  /**
   * 普通支付
   */
	@Override
	public void pay(Activity act,PayParams params) {
		YSDKSDK.getInstance().pay(act, params);
	}

	@Override
	public void qzonePay(Activity act,String serviceId,String roleId) {
		YSDKSDK.getInstance().qzonePay(act, serviceId, roleId);
	}
	  /**
	   * 根据params中的type分发支付：qq_huangzuan、qq_vip，其他类型提示无效
	   */
	@Override
	public void expandablePay(Activity act,HashMap<String, String> params){
		// params must contain type; a missing entry makes the equals call throw
		// NullPointerException.
		if(params.get("type").equals("qq_huangzuan")){
			String serviceId = params.get("serviceId");
			String roleId = params.get("roleId");
			// Routed through this class's own qzonePay, so a subclass override applies.
			qzonePay(act,serviceId,roleId);
		}else if(params.get("type").equals("qq_vip")){
			YSDKSDK.getInstance().qqVipPay(act, params);
		}else{
			// Any other type only shows a toast naming it.
			YSDKSDK.getInstance().showToast(act, "无效的支付类型："+params.get("type"));
		}
	
	}

}
