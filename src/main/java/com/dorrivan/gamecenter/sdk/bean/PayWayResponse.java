/*
 * Holds a parsed pay-ways reply: a status, an info text and the list of options.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.util.ArrayList;

/**
 * 支付方式接口的返回
 */
public class PayWayResponse {
    private String info;
    private int payStatus;
    /**
     * Starts empty, so getPayWayList returns null only if the setter was given null.
     */
    private ArrayList<PayWayInfo> payWayList = new ArrayList<>();

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public ArrayList<PayWayInfo> getPayWayList() {
        return payWayList;
    }

    public void setPayWayList(ArrayList<PayWayInfo> payWayList) {
        this.payWayList = payWayList;
    }
}
