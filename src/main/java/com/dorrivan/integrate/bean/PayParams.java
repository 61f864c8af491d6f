/*
 * Mutable holder for one payment; every field is a String except count. Getters exist only for
 * orderId, serverId, roleId, roleName, roleLevel, money, productId, productName and rExInfo, so
 * the other fields can only be set here and show up only in toString. toString prints each field
 * as name=value on its own line, and that text is what the simulate pay dialog displays.
 */
package com.dorrivan.integrate.bean;

/**
 * One payment as the game describes it. startPay replaces orderId with the server's transaction
 * id and fills the channel fields from the order answer.
 */
public class PayParams {

    private String orderId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleBalance;
    private String roleVIPLevel;
    private String roleParty;
    /**
     * Kept as text in whatever format the game passes; nothing in this class parses or checks it.
     */
    private String money;           // 元
    private String coinType;
    private String exchangeRate;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * count is 0 when setCount is never called, while unset strings stay null and print as "null".
     */
    private int count;
    private String oExInfo;         // 服务器下单返回的透传参数
    private String rExInfo;         // 游戏透传参数
    private String channelProductId;
    private String channelProductPrice;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setRoleParty(String roleParty) {
        this.roleParty = roleParty;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * oExInfo has a setter but no getter, so the server's pass-through value can be read back only
     * through toString.
     */
    public void setoExInfo(String oExInfo) {
        this.oExInfo = oExInfo;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    /**
     * rExInfo has both a getter and a setter, so the game's pass-through value can be read back
     * after it is set.
     */
    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public void setChannelProductPrice(String channelProductPrice) {
        this.channelProductPrice = channelProductPrice;
    }

    @Override
    public String toString() {
        // Every field is printed, including the ones without getters; with only orderId "A1" and
        // count 2 set, the text starts orderId=A1\nserverId=null and contains count=2 further
        // down.
        return "orderId=" + orderId + "\nserverId=" + serverId + "\nserverName=" + serverName
                + "\nroleId=" + roleId + "\nroleName=" + roleName + "\nroleLevel=" + roleLevel
                + "\nroleBalance=" + roleBalance + "\nroleVIPLevel=" + roleVIPLevel + "\nroleParty=" + roleParty
                + "\nmoney=" + money + "\ncoinType=" + coinType + "\nexchangeRate=" + exchangeRate
                + "\nproductId=" + productId + "\nproductName=" + productName + "\nproductDesc=" + productDesc
                + "\ncount=" + count + "\noExInfo=" + oExInfo + "\nrExInfo=" + rExInfo
                + "\nchannelProductId=" + channelProductId + "\nchannelProductPrice=" + channelProductPrice;
    }
}
