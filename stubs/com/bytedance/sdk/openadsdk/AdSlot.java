// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served): it only lets the
// app run; the SDK starts, and every ad request is answered "no ad filled".
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String mCodeId;

    private boolean mSupportDeepLink;

    private int mAdCount;

    private float mExpressViewAcceptedWidth;

    private float mExpressViewAcceptedHeight;

    private int mImgAcceptedWidth;

    private int mImgAcceptedHeight;

    private AdSlot() {
    }

    public String getCodeId() {
        return mCodeId;
    }

    public static class Builder {

        private final AdSlot mAdSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mAdSlot.mCodeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            mAdSlot.mSupportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mAdSlot.mAdCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mAdSlot.mExpressViewAcceptedWidth = width;
            mAdSlot.mExpressViewAcceptedHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mAdSlot.mImgAcceptedWidth = width;
            mAdSlot.mImgAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
