/*
 * Holds one data report for ApiRequest.submitData, which maps each field to a snake_case form key,
 * e.g. subType to sub_type and gameOrderId to game_order_id. One bean type serves all report
 * kinds. Fields a report does not use stay null, and because post turns null values into empty
 * text, they go out as empty values.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 上报到服务器的数据（激活、注册、登录、角色、支付）
 */
public class SubmitDataBean {
    /**
     * Sent as sub_type; the shown code passes it through without checking its value.
     */
    private String subType;
    private String userId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVip;
    /**
     * orderId goes out as order_id and gameOrderId as game_order_id, two separate keys, so the two
     * ids must not be swapped.
     */
    private String orderId;
    private String gameOrderId;
    /**
     * The only numeric field. It is sent as decimal text, so an unset amount goes out as "0"
     * rather than empty.
     */
    private int orderMoney;
    private String paymentType;
    private String productName;

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVip() {
        return roleVip;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public int getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(int orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
