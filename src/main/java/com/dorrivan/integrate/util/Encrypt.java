package com.dorrivan.integrate.util;

/**
 * The shipped config was once kept unreadable by a cipher this project does not have. The config
 * in assets is now written in plain text, so each line is handed back as it is.
 */
public class Encrypt {

    public static String decrypt(String line) {
        return line;
    }
}
