// Stand-in for NetEase Yidun quick login (com.netease.nis.quicklogin, not served): it only lets the
// app run; with no carrier one-click service here, prefetching the number and getting a token both
// report failure, so callers fall back to the other ways of logging in.
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {

    /**
     * @param YDToken    易盾token
     * @param accessCode 运营商accessCode
     */
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    /**
     * @param YDToken 易盾token
     * @param msg     出错提示信息
     */
    public abstract void onGetTokenError(String YDToken, String msg);

    public void onCancelGetToken() {
    }
}
