/*
 * Plain data holder for one account, filled and read through getters and setters. AccountStore
 * saves the name, password, type and binding flag and rebuilds instances from them. The id and
 * token are not part of that saved record, so accounts read back from storage carry a zero id and
 * a null token.
 */
package com.dorrivan.gamecenter.sdk.bean;

/**
 * 用户信息
 */
public class UserInfo {
    /**
     * 正式注册的账号（用户名或手机号注册），快速开始生成的账号为 0
     */
    public static final int TYPE_EXISTING_USER = 1;

    private long userId;
    private String userName;
    private String password;
    private String token;
    /**
     * Compared against TYPE_EXISTING_USER. It is 0 in a new instance and when AccountStore reads a
     * record with no type.
     */
    private int userType;
    private int userIsBinding;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserIsBinding() {
        return userIsBinding;
    }

    public void setUserIsBinding(int userIsBinding) {
        this.userIsBinding = userIsBinding;
    }
}
