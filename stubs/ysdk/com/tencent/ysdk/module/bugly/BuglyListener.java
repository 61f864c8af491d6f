/*
 * Stand-in for YSDK's crash-report listener (NOT the real YSDK): extra data the game adds to a
 * crash report.
 */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    byte[] OnCrashExtDataNotify();

    String OnCrashExtMessageNotify();
}
