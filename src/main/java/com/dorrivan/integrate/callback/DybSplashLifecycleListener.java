package com.dorrivan.integrate.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Splash activity events for a channel SDK that must see the first activity.
 */
public interface DybSplashLifecycleListener {
    /**
     * Each call passes the splash activity, since the channel SDK must work with that first
     * activity.
     */
    void onCreate(Activity activity, Bundle bundle);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
}
