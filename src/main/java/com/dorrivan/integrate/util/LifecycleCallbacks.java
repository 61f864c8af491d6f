/*
 * Tracks activities that have been created but not yet destroyed, in creation order, as one shared
 * instance registered with the application. onActivityCreated appends and onActivityDestroyed
 * removes, both under a lock on the list. closeAllActivity takes a snapshot, empties the list, and
 * finishes the snapshot from newest to oldest.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive, so the SDK can close them all on exit. DYBApplication
 * registers it.
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private static LifecycleCallbacks instance;

    /**
     * Holds strong references until each activity's onActivityDestroyed; guarded by its own
     * monitor.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized LifecycleCallbacks getInstance() {
        if (instance == null) {
            instance = new LifecycleCallbacks();
        }
        return instance;
    }

    /**
     * Finishes every live activity, the newest first.
     */
    public void closeAllActivity() {
        List<Activity> live;
        synchronized (activities) {
            // Copied and cleared under the lock, then finished outside it, so destroy callbacks
            // fired by finish() cannot change the list being walked.
            live = new ArrayList<>(activities);
            activities.clear();
        }
        for (int i = live.size() - 1; i >= 0; i--) {
            // Skips activities that are already finishing so that finish is not called on them
            // again.
            if (!live.get(i).isFinishing()) {
                live.get(i).finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // Removes the first equal entry. Destroying an activity that closeAllActivity already
            // cleared does nothing.
            activities.remove(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
