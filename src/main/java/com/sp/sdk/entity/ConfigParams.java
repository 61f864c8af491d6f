package com.sp.sdk.entity;

/**
 * 渠道 onCreate 拿到的配置
 */
public class ConfigParams {
}
