/*
 * Callback through which the game receives each login outcome object.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.LoginResult;

/**
 * 登录结果，状态见 LoginResult.getStatus
 */
public interface LoginCallback {
    void onResult(LoginResult result);
}
