package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * Reply of https://api.weixin.qq.com/sns/userinfo; errcode is only present on failure.
 */
public class WechatUserInfo {
    /**
     * Stays null unless the reply sets it, while nickname and openid default to empty.
     */
    private String errcode;
    private String nickname = "";
    private String openid = "";

    public String getErrcode() {
        return errcode;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }
}
