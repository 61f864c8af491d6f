package com.dorrivan.integrate.callback;

/**
 * Payment result plus the transaction id the server gave the order.
 */
public interface GameNewPayCallBack extends GamePayCallBack {
    /**
     * Gives the server's transaction id for the order, besides the pay result.
     */
    void payTransactionId(String transactionId);
}
