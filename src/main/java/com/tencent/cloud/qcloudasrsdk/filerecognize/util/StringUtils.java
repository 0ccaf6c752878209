/*
 * Reports whether a string is null or has no characters; whitespace-only strings count as
 * non-empty.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.util;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() <= 0;
    }
}
