// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served): it only lets the
// app run; the SDK starts, and every ad request is answered "no ad filled".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    private static TTAdConfig sConfig;

    private static boolean sReady;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig config) {
        sConfig = config;
        return true;
    }

    public static void start(Callback callback) {
        if (sConfig == null) {
            callback.fail(4000, "TTAdSdk.init has not been called");
            return;
        }
        sReady = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    public static TTAdManager getAdManager() {
        return context -> new NoFillAdNative();
    }

    public static void updateAdConfig(TTAdConfig config) {
    }

    /**
     * Answers every request on the main thread with "no ad filled" (to a banner with code 20001, as
     * the SDK does).
     */
    private static final class NoFillAdNative implements TTAdNative {

        private static final int NO_AD = 20001;

        private static final String NO_AD_MSG = "no ad filled";

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeOut) {
            // The timeOut is ignored here, unlike the real SDK, which gives up loading after that
            // many milliseconds.
            mHandler.post(() -> listener.onSplashLoadFail(new CSJAdError()));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            mHandler.post(() -> listener.onError(NO_AD, NO_AD_MSG));
        }
    }
}
