/*
 * Mutable order record handed to PayCallback. It holds a status code and message, the server's raw
 * result text, the order id, the amount, the product id, name and description, and extra info.
 * Every field is set and read through plain accessors with no validation.
 */
package com.sp.sdk.entity;

/**
 * 订单：status 7 为主服务器已下单，1 为支付成功，404 为失败或取消；
 * result 是主服务器返回的订单 json（含 rate）
 */
public class PayOrder {
    /**
     * Defaults to 0, which is outside the documented codes, until setStatus runs.
     */
    private int status;
    private String msg;
    /**
     * Kept as raw text and never parsed here, so callers must parse it themselves to read fields
     * such as the rate.
     */
    private String result;
    private String orderid;
    /**
     * The amount is a string; this class checks neither its format nor its sign.
     */
    private String money;
    private String productid;
    private String productname;
    private String productdesc;
    /**
     * Free-form text carried alongside the order and never interpreted by this class.
     */
    private String extendInfo;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getProductdesc() {
        return productdesc;
    }

    public void setProductdesc(String productdesc) {
        this.productdesc = productdesc;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }
}
