// Stand-in for the Pangle (CSJ) ad SDK, com.bytedance.sdk.openadsdk (not served): it only lets the
// app run; the SDK starts, and every ad request is answered "no ad filled".
package com.bytedance.sdk.openadsdk;

public class CSJAdError {

    private final int mCode;

    private final String mMsg;

    public CSJAdError(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
