/*
 * Schedules a delayed balance query for a payment whose result is unknown, running it on the
 * Timer's background thread 15 seconds after start. cancel drops every pending query at once.
 */
package com.dorrivan.integrate.utils;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.YSDKSDK;

import java.util.Timer;
import java.util.TimerTask;

public class TimerUtil {

    private static TimerUtil instance;
    private Timer mTimer = new Timer();

    public static TimerUtil getInstance() {
        return instance != null ? instance : (instance = new TimerUtil());
    }

    public void start(final PayParams data) {
        if (mTimer != null) {
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    YSDKSDK.getInstance().queryUserBalanceByPayResultUnknown(data);
                }
            }, 15000);
        }
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            // A cancelled Timer rejects new tasks, so a fresh one is created to keep start usable
            // after cancel.
            mTimer = new Timer();
        }

    }

}
