/*
 * Carries one payment request from the game as plain fields with getters and setters; being
 * Serializable, it can be put into an Intent or a Bundle. ApiRequest.createPayOrder reads the
 * name, money, product id and name, order id, pay way and pay name, server id, role name, callback
 * info, game notify and order create time. It turns the three ints into decimal text.
 */
package com.dorrivan.gamecenter.sdk.bean;

import java.io.Serializable;

/**
 * 游戏传入的支付信息，金额单位为分
 */
public class DybPayInfo implements Serializable {
    /**
     * An int that is sent as decimal text under order_create_time.
     */
    private int orderCreateTime;
    private String deviceId;
    private String channel;
    private String subChannel;
    private String name;
    private int productId;
    /**
     * Holds whole fen as an int, so no fractional amounts are possible: 6.00 is 600 and goes out
     * as "600".
     */
    private int money;
    private String orderId;
    /**
     * Sent with the order as callback_info and game_notify; the shown code passes these values
     * through unchanged.
     */
    private String callbackInfo;
    private String gameNotify;
    private String serverId;
    private String roleName;
    private String productName;
    private String payName;
    private String payWay;

    public int getOrderCreateTime() {
        return orderCreateTime;
    }

    public void setOrderCreateTime(int orderCreateTime) {
        this.orderCreateTime = orderCreateTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getCallbackInfo() {
        return callbackInfo;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }

    public String getGameNotify() {
        return gameNotify;
    }

    public void setGameNotify(String gameNotify) {
        this.gameNotify = gameNotify;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayName() {
        return payName;
    }

    public void setPayName(String payName) {
        this.payName = payName;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }
}
