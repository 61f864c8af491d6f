/*
 * Receives one request's outcome: a parsed result or a readable failure message.
 */
package com.dorrivan.gamecenter.sdk.api;

/**
 * 网络请求回调，在主线程回调
 */
public interface ApiCallback {
    void onSuccess(Object obj);

    void onFailure(Object obj);
}
