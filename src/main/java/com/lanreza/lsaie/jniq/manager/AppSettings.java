package com.lanreza.lsaie.jniq.manager;

import android.util.SparseArray;

/**
 * App-wide values read at start-up (UMeng key and id, customer service, a pending account reset)
 * and the texts shown for HUAWEI ID sign-in result codes.
 */
public class AppSettings {

    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * The UMeng id used by UMConfigure.init; the ad config reply may replace it.
     */
    public static String umengId = UMENG_APP_KEY;

    public static boolean showCustomerService = true;

    public static String customerServiceQQ = "YOUR_CUSTOMER_SERVICE_QQ";

    /**
     * Set when the account is to be reset; the launcher applies it on the next start.
     */
    public static boolean pendingReset = false;

    /**
     * Keyed by result code, filled once in the static block and only read afterwards.
     */
    private static final SparseArray<String> MESSAGES = new SparseArray<>();

    static {
        MESSAGES.put(2002, "应用尚未授权，请重新登录");
        MESSAGES.put(2003, "调用参数不合法");
        MESSAGES.put(2005, "网络错误，请检查网络后重试");
        MESSAGES.put(2008, "授权已过期，请重新登录");
        MESSAGES.put(2009, "华为帐号服务器异常，请稍后重试");
        MESSAGES.put(2012, "您已取消登录");
        MESSAGES.put(2013, "正在登录中，请勿重复登录");
        MESSAGES.put(2026, "儿童帐号不支持授权登录");
        MESSAGES.put(2032, "请先安装HMS Core");
    }

    /**
     * Logs the stored account out and clears the reset flag.
     */
    public static void applyPendingReset() {
        // The flag is cleared first. logout then removes the stored user and posts a UserEvent.
        pendingReset = false;
        UserSession.getInstance().logout();
    }

    /**
     * The text for a HUAWEI ID sign-in result code; unknown codes show the code itself.
     */
    public static String getMessage(int statusCode) {
        // SparseArray returns the fallback for absent keys, so an unlisted code such as 2010 shows
        // the code itself.
        return MESSAGES.get(statusCode, "错误码：" + statusCode);
    }
}
