/*
 * Read-only product holder with getters only. Every string starts empty, so a missing key reads as
 * an empty value.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model;

/**
 * One VIP product of api/queryVipPriceByKey. isSelect == 1 marks the default choice; productKey
 * matches CouponModel.vipType.
 */
public class VipGoodsModel {
    private long id;
    private String accName = "";
    private String productName = "";
    /**
     * Prices are kept as strings exactly as received. Nothing here parses or checks them, so
     * formatting and arithmetic are left to whoever reads the value.
     */
    private String productPrice = "";
    private String productOriginalPrice = "";
    private int isSelect;
    private String productKey = "";
    private String paperWork = "";

    public long getId() {
        return id;
    }

    public String getAccName() {
        return accName;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductOriginalPrice() {
        return productOriginalPrice;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getPaperWork() {
        return paperWork;
    }
}
