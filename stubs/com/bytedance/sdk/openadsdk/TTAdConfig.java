// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served): it only lets the
// app run; the SDK starts, and every ad request is answered "no ad filled".
package com.bytedance.sdk.openadsdk;

public final class TTAdConfig {

    private String mAppId;

    private int[] mDirectDownloadNetworkType;

    private String mData;

    private boolean mAllowShowNotify;

    private boolean mDebug;

    private boolean mSupportMultiProcess;

    private TTCustomController mCustomController;

    private TTAdConfig() {
    }

    public String getData() {
        return mData;
    }

    void setData(String data) {
        mData = data;
    }

    public static class Builder {

        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            mConfig.mDirectDownloadNetworkType = types;
            return this;
        }

        public Builder data(String data) {
            mConfig.mData = data;
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            mConfig.mAllowShowNotify = allowShowNotify;
            return this;
        }

        public Builder debug(boolean debug) {
            mConfig.mDebug = debug;
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            mConfig.mSupportMultiProcess = supportMultiProcess;
            return this;
        }

        public Builder customController(TTCustomController customController) {
            mConfig.mCustomController = customController;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
