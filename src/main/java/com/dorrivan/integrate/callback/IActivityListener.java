/*
 * Mirrors the game activity's lifecycle and result callbacks without the activity argument, so the
 * channel plug-in can react to each one.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Game activity events that SDKDYB hands on to the channel plug-in.
 */
public interface IActivityListener {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent newIntent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * permissions and grantResults are parallel arrays, as in the platform callback of the same
     * name.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
