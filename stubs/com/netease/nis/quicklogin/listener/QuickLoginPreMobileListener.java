// Stand-in for NetEase Yidun quick login (com.netease.nis.quicklogin, not served): it only lets the
// app run; with no carrier one-click service here, prefetching the number and getting a token both
// report failure, so callers fall back to the other ways of logging in.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginPreMobileListener {

    /**
     * @param YDToken      易盾Token
     * @param mobileNumber 获取的手机号码掩码
     */
    public abstract void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    /**
     * @param YDToken 易盾Token
     * @param msg     获取手机号掩码失败原因
     */
    public abstract void onGetMobileNumberError(String YDToken, String msg);
}
