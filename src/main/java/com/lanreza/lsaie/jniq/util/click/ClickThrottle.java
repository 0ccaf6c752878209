/*
 * Reports whether this call came within 400 ms of the previous one; one static timestamp is shared
 * by every caller.
 */
package com.lanreza.lsaie.jniq.util.click;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean isDouble = timeD <= 400;
        lastClickTime = time;
        return isDouble;
    }
}
