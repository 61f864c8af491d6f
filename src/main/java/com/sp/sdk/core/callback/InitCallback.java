package com.sp.sdk.core.callback;

/**
 * 初始化结果：code 1 为成功，404 为失败
 */
public interface InitCallback {
    /**
     * Only code 1 means the channel is ready; msg is only text to show.
     */
    void onResult(int code, String msg);
}
