/*
 * Converts the full display size of an Activity into pixel and dp values for ad slots. Every
 * public method calls getRealMetrics afresh, and that method reads the real display metrics, so
 * the figures include the system bar areas. Dp values divide pixels by density: for example, 1080
 * px at density 2.75 gives about 392.7 dp.
 */
package com.lanreza.lsaie.jniq.ad;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 广告位尺寸：屏幕像素宽高，以及模板广告要求的 dp 宽高。
 */
public class AdSizeUtils {

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    /**
     * 屏幕宽度（dp）
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = getRealMetrics(activity);
        return dm.widthPixels / dm.density;
    }

    /**
     * 模板广告宽度（dp），占满屏幕宽
     */
    public static float getExpressWidth(Activity activity) {
        return getScreenWidthDp(activity);
    }

    /**
     * 模板广告高度（dp），由给定的像素高度换算
     */
    public static float getExpressHeight(Activity activity, int heightPx) {
        // This uses the same density as getScreenWidthDp, so 300 px at density 2.75 gives about
        // 109.1 dp.
        return heightPx / getRealMetrics(activity).density;
    }
}
