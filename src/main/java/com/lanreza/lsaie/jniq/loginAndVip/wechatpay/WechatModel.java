/*
 * Holds the five values a client-side unified order needs. The constructor sets each field once,
 * and WechatPayTools.wechatPayUnifyOrder reads them back and puts each into the signed request
 * under its WeChat parameter name.
 */
package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * An order for a client-side WeChat unified order: total fee in fen.
 */
public class WechatModel {
    private final String outTradeNo;
    private final String totalFee;
    private final String body;
    private final String detail;
    private final String notifyUrl;

    public WechatModel(String outTradeNo, String totalFee, String body, String detail, String notifyUrl) {
        this.outTradeNo = outTradeNo;
        // The fee is kept as a string and sent exactly as given under total_fee, so "100" means
        // 100 fen; nothing here converts or checks it.
        this.totalFee = totalFee;
        this.body = body;
        this.detail = detail;
        this.notifyUrl = notifyUrl;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public String getBody() {
        return body;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }
}
