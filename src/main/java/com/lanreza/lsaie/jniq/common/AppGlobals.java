package com.lanreza.lsaie.jniq.common;

/**
 * Process-wide switches. freeLimitEnabled is turned off once the user has become a VIP.
 */
public class AppGlobals {
    public static boolean freeLimitEnabled = true;
}
