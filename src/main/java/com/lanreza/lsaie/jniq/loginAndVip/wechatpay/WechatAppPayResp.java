package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * Reply of wxPayOnConfig/createOrderOnPackageName: the WeChat app-pay parameters of the order the
 * server created (sent on to WechatPayTools.doWXPay as JSON).
 */
public class WechatAppPayResp {
    private int code;
    private String msg = "";
    /**
     * Null when the reply has no data, so check code before reading it.
     */
    private PayData data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PayData getData() {
        return data;
    }

    /**
     * These field names match the keys that doWXPay reads from payJson, so serialising this object
     * gives that JSON.
     */
    public static class PayData {
        private String appId = "";
        private String partnerId = "";
        private String prepayId = "";
        private String packageValue = "";
        private String nonceStr = "";
        private String timeStamp = "";
        private String sign = "";

        public String getAppId() {
            return appId;
        }
    }
}
