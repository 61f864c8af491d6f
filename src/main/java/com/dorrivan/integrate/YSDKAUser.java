/*
 * User plugin whose every operation forwards to the YSDKSDK singleton; its Activity constructor is
 * the one ComponentFactory looks up by reflection.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.sdk.YSDKSDK;

/**
 * 用户相关插件
 *
 */
public class YSDKAUser extends DYBUserAdapter {

	public YSDKAUser(Activity act) {
		super(act);
	}

	@Override
	public void init(Activity act) {
		// Passes along the SDK parameters held by SDKDYB.
		YSDKSDK.getInstance().initSDK(act, SDKDYB.getInstance().getSDKParams());
	}

	@Override
	public void login(Activity act, String extra) {
		// The extra string is not forwarded.
		YSDKSDK.getInstance().login(act);
	}

	@Override
	public void exit(Activity act) {
		YSDKSDK.getInstance().exit(act);
	}

	@Override
	public void logout(Activity act) {
		YSDKSDK.getInstance().logout(act);
	}

	@Override
	public void switchAccount( Activity act) {
		YSDKSDK.getInstance().switchAccount(act);
	}

	@Override
	public void setData(Activity act, SubmitExtraDataParams params) {
		// Only params reaches YSDKSDK; act is ignored.
		YSDKSDK.getInstance().setData(params);
	}

	@Override
	public boolean isLoginByQQ(){
		return YSDKSDK.getInstance().isLoginByQQ();
	}
}
