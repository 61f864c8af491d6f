package com.dorrivan.integrate.util;

/**
 * Each line of the plain-text developer_config.properties in assets passes through here and is
 * handed back as it is.
 */
public class Encrypt {

    /**
     * Identity: the same line comes back, null included.
     */
    public static String decrypt(String line) {
        return line;
    }
}
