/*
 * Signal-only callback for a logout; it carries no result data.
 */
package com.sp.sdk.core.callback;

/**
 * 注销（包括渠道里切换账号）
 */
public interface LogoutCallback {
    void onResult();
}
