/*
 * Relays splash-activity lifecycle events to YSDKApi. It keeps the first created activity in
 * mActivity. A later onCreate for a different activity only passes that activity's intent to YSDK
 * and then finishes it. onDestroy clears the stored activity, so the next launch counts as first
 * again. onStart and onRestart do nothing.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dorrivan.integrate.callback.DybSplashLifecycleListener;
import com.dorrivan.integrate.util.ConstantUtil;
import com.tencent.ysdk.api.YSDKApi;

public class GameSplashLifecycleImpl implements DybSplashLifecycleListener {
    private Activity mActivity;

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        // Example: activity A is created and stored; a second launch creates B while A is alive,
        // so B's intent is handled and B finishes without YSDKApi.onCreate being called.
        if (mActivity != null && !mActivity.equals(activity)) {
            // 多启动
            Log.i(ConstantUtil.TAG, "GameSplashLifecycleImpl onCreate call handleIntent");
            YSDKApi.handleIntent(activity.getIntent());
            activity.finish();
        } else {
            Log.i(ConstantUtil.TAG, "GameSplashLifecycleImpl onCreate call onCreate and handleIntent");
            YSDKApi.onCreate(activity);
            YSDKApi.handleIntent(activity.getIntent());
            // Remembered so later launches can be told apart, until this activity is destroyed.
            mActivity = activity;
        }
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(ConstantUtil.TAG, "GameSplashLifecycleImpl onNewIntent call handleIntent ");
        YSDKApi.handleIntent(intent);
    }


    @Override
    public void onPause(Activity activity) {
        YSDKApi.onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        YSDKApi.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        YSDKApi.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        YSDKApi.onDestroy(activity);
        // Reference comparison: destroying a finished duplicate leaves the stored activity in
        // place.
        if (activity == mActivity) {
            mActivity = null;
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // The activity argument is not passed on; YSDK receives only the request code, the result
        // code and the intent.
        YSDKApi.onActivityResult(requestCode, resultCode, intent);
    }
}
