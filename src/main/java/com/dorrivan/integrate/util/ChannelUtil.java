/*
 * Finds the sub-channel by scanning the installed apk's zip entries for the first name that starts
 * with META-INF/dybchannel_ and has text after it, and caches that text. getChannel reads the apk
 * only on its first call. Later calls return the cached value, even when the first call found
 * nothing.
 */
package com.dorrivan.integrate.util;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Sub-channel written into the apk by the channel packer: an empty entry
 * META-INF/dybchannel_&lt;channel&gt; (the signature does not cover META-INF).
 */
public class ChannelUtil {

    private static final String CHANNEL_PREFIX = "META-INF/dybchannel_";

    private static String channel;
    /**
     * Set after the first read so that a null result is cached too and the apk is not rescanned.
     */
    private static boolean read;

    /**
     * The sub-channel, or null when the apk has none.
     */
    public static synchronized String getChannel(Context context) {
        if (!read) {
            channel = readChannel(context);
            read = true;
        }
        return channel;
    }

    private static String readChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null) {
            return null;
        }
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                // The length check skips a bare META-INF/dybchannel_ entry;
                // META-INF/dybchannel_abc gives "abc".
                if (name.startsWith(CHANNEL_PREFIX) && name.length() > CHANNEL_PREFIX.length()) {
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (Exception e) {
            // A missing or unreadable apk is logged and treated as having no channel.
            LogUtil.i("no channel file: " + e.getMessage());
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }
}
