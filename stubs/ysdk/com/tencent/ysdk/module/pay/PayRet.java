/*
 * Stand-in for YSDK's recharge result (NOT the real YSDK).
 * ret 0 means the request went through and payState tells the outcome (0 paid, 1 cancelled,
 * 2 failed, -1 unknown); any other ret means an error named by flag.
 */
package com.tencent.ysdk.module.pay;

public class PayRet {
    public int ret;
    public int payState;
    public int flag;

    public PayRet() {
    }

    public PayRet(int ret, int payState, int flag) {
        this.ret = ret;
        this.payState = payState;
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "PayRet{ret=" + ret + ", payState=" + payState + ", flag=" + flag + "}";
    }
}
