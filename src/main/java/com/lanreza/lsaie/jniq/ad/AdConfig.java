/*
 * Static ad settings shared by the ad package: three ad slot IDs with getters and setters, and
 * public switches read by AdManager and BaseAdActivity. adsEnabled and debugMode together decide
 * whether banners load at all, and a channel value of 5 turns banners off in BaseAdActivity.
 */
package com.lanreza.lsaie.jniq.ad;

import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;

/**
 * 广告配置信息。
 */
public class AdConfig
{

    public static String getSplashCodeId()
    {
        return splashCodeId;
    }

    public static String getRewardCodeId()
    {
        return rewardCodeId;
    }

    public static String getFeedCodeId()
    {
        return feedCodeId;
    }

    public static boolean isHuawei()
    {
        // Compares the channel string resource with "huawei"; App.getInstance must be non-null, so
        // this works only after App.onCreate.
        return "huawei".equals(App.getInstance().getString(R.string.channel));
    }

    public static void setSplashCodeId(String splashCodeId)
    {
        AdConfig.splashCodeId = splashCodeId;
    }

    public static void setRewardCodeId(String rewardCodeId)
    {
        AdConfig.rewardCodeId = rewardCodeId;
    }

    public static void setFeedCodeId(String feedCodeId)
    {
        AdConfig.feedCodeId = feedCodeId;
    }

    public static void setChannel(String channel)
    {

    }

    public static void setAppKey(String appKey)
    {

    }

    private static String splashCodeId = "YOUR_PANGLE_APP_ID";
    private static String feedCodeId = "YOUR_FEED_CODE_ID";
    private static String rewardCodeId = "YOUR_REWARD_CODE_ID";
    public static int channel = 1;
    public static boolean adsEnabled = true;
    public static boolean debugMode = false;
    public static boolean showSplash = true;

}
