/*
 * Single-method callback that hands the game a PayOrder for each order or payment outcome.
 */
package com.sp.sdk.core.callback;

import com.sp.sdk.entity.PayOrder;

/**
 * 下单或支付结果，状态见 PayOrder.getStatus
 */
public interface PayCallback {
    void onResult(PayOrder order);
}
