/*
 * Initialises and starts the ad SDK and manages the personalised-ads preference that is passed to
 * it. initAds goes through init, which builds the config and initialises once, then starts the SDK
 * and forwards success or failure to the caller's callback; isReady lets AdManager check that both
 * steps completed. The personalised-ads flag lives in the "ADNotice" shared preferences under
 * "isOpen"; it is read when the config is built and pushed to the running SDK whenever it is
 * changed.
 */
package com.lanreza.lsaie.jniq.ad;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告SDK管理
 */
public class AdSdkHelper {
    private static boolean initialized = false;

    /**
     * 广告初始化配置。
     */
    private static TTAdConfig buildConfig() {
        // The app ID comes from AdConfig.getSplashCodeId, and the personalised flag is read from
        // preferences at the moment the config is built.
        return new TTAdConfig.Builder()
                // 应用 ID
                .appId(AdConfig.getSplashCodeId())
                .directDownloadNetworkType()
                // 个性化广告设置
                .data(buildPersonalAdsData(isNoticeOpen()))
                // 允许SDK展示通知栏提示
                .allowShowNotify(true)
                // 关闭调试模式
                .debug(false)
                // 不支持多进程
                .supportMultiProcess(false)
                // 禁止SDK获取相关设备信息
                .customController(new TTCustomController() {
                    // All four controller answers are false, so the SDK is told not to use phone
                    // state, external storage writes, the Android ID or alist.
                    @Override
                    public boolean alist() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }
                })
                .build();
    }

    /**
     * 初始化
     */
    private static void init(TTAdSdk.Callback callback) {
        // TTAdSdk.init runs only while initialized is false; a false result leaves it false, so
        // the next call tries again.
        if (!initialized) {
            initialized = TTAdSdk.init(App.getInstance(), buildConfig());
        }
        // Starting is attempted on every call, even when init returned false.
        startSdk(callback);
    }

    private static void startSdk(TTAdSdk.Callback initCallback) {
        // If the SDK is already ready, the callback fires synchronously on the calling thread;
        // otherwise it fires later from start's callback.
        if (TTAdSdk.isSdkReady()) {
            if (initCallback != null) {
                initCallback.success();
            }
            return;
        }
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                if (initCallback != null) {
                    initCallback.success();
                }
            }

            @Override
            public void fail(int code, String msg) {
                if (initCallback != null) {
                    initCallback.fail(code, msg);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    /**
     * 创建透传给SDK的扩展数据，其格式为json数组
     *
     * @param personalAdsType 表明个性化广告/非个性化广告，1表示个性化广告 0表示非个性化广告
     */
    private static String buildPersonalAdsData(boolean personalAdsType) {
        // For true this returns [{"name":"personal_ads_type","value":"1"}], and for false the same
        // with "0"; on any JSON exception it returns an empty string.
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", "personal_ads_type");
            jsonObject.put("value", personalAdsType ? "1" : "0");
            jsonArray.put(jsonObject);
            return jsonArray.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 个性化广告开关状态，默认开启。
     */
    public static boolean isNoticeOpen() {
        // A missing key counts as true, so personalised ads stay on until setNoticeOpen(false) is
        // called.
        return App.getInstance()
                .getSharedPreferences("ADNotice", Activity.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    public static void initAds(TTAdSdk.Callback callback) {
        init(callback);
    }

    public static boolean isReady() {
        // Needs both the local init result and the SDK's own readiness.
        return initialized && TTAdSdk.isSdkReady();
    }

    /**
     * 是否为 vivo/小米/百度 渠道包。
     */
    public static Boolean isRestrictedChannel() {
        // Matches the channel resource exactly against three names; any other value, including a
        // different letter case, gives false.
        String channel = App.getInstance().getString(R.string.channel);
        return "vivo".equals(channel) || "xiaomi".equals(channel) || "baidu".equals(channel);
    }

    /**
     * 保存个性化广告开关，并立即更新SDK配置。
     */
    public static void setNoticeOpen(boolean isOpen) {
        // apply writes the preference asynchronously, but the in-memory value is visible to
        // isNoticeOpen right away.
        App.getInstance()
                .getSharedPreferences("ADNotice", Activity.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", isOpen)
                .apply();
        // The updated config carries only the personalised-ads data, not the other options set in
        // buildConfig.
        TTAdSdk.updateAdConfig(new TTAdConfig.Builder().data(buildPersonalAdsData(isOpen)).build());
    }

}
