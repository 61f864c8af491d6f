/*
 * Holds a CP name and an ordered set of string key-value pairs for the main server, filled through
 * put and read back through the getters.
 */
package com.sp.sdk.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 发给主服务器的参数：CP 名称加上键值对（如登录的 token）
 */
public class CPParams {
    private final String cpName;
    /**
     * LinkedHashMap keeps insertion order, so getParams yields keys in the order they were first
     * put; putting an existing key replaces its value without moving it.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public CPParams(String cpName) {
        this.cpName = cpName;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String getCpName() {
        return cpName;
    }

    /**
     * Returns the internal map itself, so changes made through it alter this object.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
