package com.lanreza.lsaie.jniq.loginAndVip.wechatpay;

/**
 * Reply of wxPayOnConfig/queryOrderStatusOnPackageName; data.trade_state is WeChat's trade state
 * ("SUCCESS" once paid).
 */
public class WechatOrderStatusResp {
    private int code;
    private String msg = "";
    /**
     * Null when the reply has no data. trade_state is empty when the key is missing.
     */
    private StatusData data;

    public int getCode() {
        return code;
    }

    public StatusData getData() {
        return data;
    }

    public static class StatusData {
        private String trade_state = "";

        public String getTrade_state() {
            return trade_state;
        }
    }
}
