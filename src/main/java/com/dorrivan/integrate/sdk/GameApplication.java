/*
 * An application class that extends DybApplication and implements the IApplicationListener proxy
 * hooks, each of which calls the matching superclass method. On proxy create it installs a
 * process-wide uncaught-exception handler. That handler turns the stack trace into text and prints
 * it to standard output, then passes the exception on to the handler that was installed before.
 * The attach hook installs MultiDex after the base context is attached.
 */
package com.dorrivan.integrate.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.dorrivan.gamecenter.sdk.application.DybApplication;
import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class GameApplication extends DybApplication implements IApplicationListener {

    @Override
    public void onProxyCreate() {
        // Calls the superclass onCreate directly, so the base application's setup runs before the
        // crash handler is swapped in.
        super.onCreate();

        // Logs uncaught exceptions, then hands them to the handler it replaces, which ends the process.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }


    /**
     * Captured in onProxyCreate before the replacement is installed; it stays null if no default
     * handler existed.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable ex) {

            writeErrorLog(ex);
            // With no earlier handler, the exception is only printed and nothing else handles it.
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, ex);
            }
        }
    };

    @Override
    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtil.i("MultiDex installed");
        // MultiDex must be installed here, during attach, before classes from secondary dex files
        // are loaded.
        MultiDex.install(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Prints the stack trace into an in-memory buffer and decodes it with the platform default
     * charset; if that step throws, info stays null and the text "null" is printed after the
     * prefix.
     */
    protected void writeErrorLog(Throwable ex) {
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        String info = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            info = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("youxi奔溃...." + info);
    }


}
