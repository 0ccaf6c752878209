/*
 * Holds the access token and openid of the WeChat OAuth reply; both start empty, so missing keys
 * read as empty strings.
 */
package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * Reply of https://api.weixin.qq.com/sns/oauth2/access_token.
 */
public class WechatLoginModel {
    private String access_token = "";
    private String openid = "";

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
