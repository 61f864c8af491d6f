/*
 * Stand-in for YSDK's recharge listener (NOT the real YSDK).
 */
package com.tencent.ysdk.module.pay;

public interface PayListener {
    void OnPayNotify(PayRet ret);
}
