/*
 * Turns a millisecond epoch time into 24-hour "yyyy-MM-dd HH:mm:ss" text in the default time zone,
 * building a new formatter per call.
 */
package com.lanreza.lsaie.jniq.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public class TimeUtils {

    /**
     * 毫秒时间戳转为 "yyyy-MM-dd HH:mm:ss"
     */
    public static String transferLongToString(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }
}
