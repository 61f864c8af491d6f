package com.sp.sdk.core.callback;

/**
 * 退出结果：code 1 为退出游戏，404 为取消退出
 */
public interface ExitListener {
    /**
     * Branch on code, not msg; only 1 (quit) and 404 (stay) are defined.
     */
    void onExit(int code, String msg);
}
