/*
 * CaptchaDialog dismisses itself, then calls onVerifySuccess on a match or onBack.
 */
package com.dorrivan.gamecenter.sdk.listener;

/**
 * 图形验证码对话框的结果
 */
public interface VerifyListener {
    void onVerifySuccess();

    void onBack();
}
