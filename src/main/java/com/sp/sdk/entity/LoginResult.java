/*
 * Mutable carrier of one login outcome: a status code, a message, and the user id, name and token.
 */
package com.sp.sdk.entity;

/**
 * 登录结果：status 1 为主服务器校验通过（带用户字段），404 为失败（msg 为原因）
 */
public class LoginResult {
    /**
     * Defaults to 0, which matches neither documented code, until setStatus runs.
     */
    private int status;
    private String msg;
    private String userId;
    private String userName;
    /**
     * Token, like the other user fields, stays null unless a setter is called.
     */
    private String token;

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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
