package com.lanreza.lsaie.jniq.config;

import com.lanreza.lsaie.jniq.ad.AdConfig;

/**
 * Display switches of the VIP pages.
 */
public class AppConfig {

    /**
     * Coupons are not offered while the app runs in review mode (AdConfig.debugMode: the store's
     * version is under review, or ads are closed by the ad config).
     */
    public static boolean isCouponHidden() {
        return AdConfig.debugMode;
    }
}
