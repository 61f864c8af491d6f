package com.dorrivan.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式工具类
 */
public class DateUtil {

    /**
     * The date written in the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss".
     */
    public static String getTimeStringFormat(Date date, String pattern) {
        // A new SimpleDateFormat on each call, since one instance must not be shared across
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
