// Stand-in for NetEase Yidun quick login (com.netease.nis.quicklogin, not served): it only lets the
// app run; with no carrier one-click service here, prefetching the number and getting a token both
// report failure, so callers fall back to the other ways of logging in.
package com.netease.nis.quicklogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

public class QuickLogin {

    private static final String UNAVAILABLE = "本机号码一键登录不可用";

    private static volatile QuickLogin sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private QuickLogin() {
    }

    public static QuickLogin getInstance() {
        if (sInstance == null) {
            synchronized (QuickLogin.class) {
                if (sInstance == null) {
                    sInstance = new QuickLogin();
                }
            }
        }
        return sInstance;
    }

    /**
     * init keeps neither the context nor businessId here, while the real SDK sets itself up with
     * them.
     */
    public void init(Context context, String businessId) {
    }

    /**
     * 预取号
     */
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        mHandler.post(() -> listener.onGetMobileNumberError("", UNAVAILABLE));
    }

    /**
     * 一键登录取 token
     */
    public void onePass(QuickLoginTokenListener listener) {
        mHandler.post(() -> listener.onGetTokenError("", UNAVAILABLE));
    }

    /**
     * 关闭授权页面: onePass never opens one here, so there is none to close.
     */
    public void quitActivity() {
    }
}
