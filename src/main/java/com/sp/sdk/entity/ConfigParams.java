package com.sp.sdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * 渠道 onCreate 拿到的配置：游戏 id 和游戏配置（MainSDK.getGameConfig）的各项
 */
public class ConfigParams {
    private int gameId;
    private final Map<String, String> params = new HashMap<>();

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public String get(String key) {
        return params.get(key);
    }
}
