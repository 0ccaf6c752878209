package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * Result of a WeChat app payment: code 0 paid, 1 WeChat missing or too old, 2 bad pay parameters,
 * 3 payment failed, 4 cancelled by the user.
 */
public interface OnRequestListener {
    /**
     * msg can be null, e.g. when WeChat returns no errStr.
     */
    void onCallback(int code, String msg);
}
