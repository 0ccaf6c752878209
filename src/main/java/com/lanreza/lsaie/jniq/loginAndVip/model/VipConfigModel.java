/*
 * Plain reply holder read through getters; the pay switches are raw ints, and each is 0 when its
 * key is missing.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of api/queryVipPriceByKey: the goods list and the app-pay switches (1 = on).
 */
public class VipConfigModel {
    private int code;
    private String msg = "";
    /**
     * Starts as an empty list, so a reply without obj yields no goods instead of null.
     */
    private List<VipGoodsModel> obj = new ArrayList<>();
    private int isWechatAppPay;
    private int isAliAppPay;

    public int getCode() {
        return code;
    }

    public List<VipGoodsModel> getObj() {
        return obj;
    }

    public int getIsWechatAppPay() {
        return isWechatAppPay;
    }

    public int getIsAliAppPay() {
        return isAliAppPay;
    }
}
