package com.dorrivan.integrate.bean;

import java.util.Properties;

/**
 * The channel settings read from assets/developer_config.properties.
 */
public class SDKConfigData {

    private final Properties properties;

    public SDKConfigData(Properties properties) {
        // A null Properties becomes an empty one, so getValue never throws and every key reads as
        // "".
        this.properties = properties == null ? new Properties() : properties;
    }

    /**
     * The trimmed value of a key, or "" when the key is not set.
     */
    public String getValue(String key) {
        String value = properties.getProperty(key);
        return value == null ? "" : value.trim();
    }

    /**
     * One raw, untrimmed "key=value" per line, in no fixed key order.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String key : properties.stringPropertyNames()) {
            sb.append(key).append('=').append(properties.getProperty(key)).append('\n');
        }
        return sb.toString();
    }
}
