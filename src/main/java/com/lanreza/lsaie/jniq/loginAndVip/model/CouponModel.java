package com.lanreza.lsaie.jniq.loginAndVip.model;

import com.lanreza.lsaie.jniq.util.VipTypeEncoder;

import org.litepal.crud.LitePalSupport;

import java.util.Map;

/**
 * A retention coupon of api/vip/queryActivityConfig, kept locally (one row per vipType) so its
 * countdown survives restarts. couponStartTime is local only; vipType matches
 * VipGoodsModel.productKey.
 */
public class CouponModel extends LitePalSupport {
    private long couponId;
    private String price = "";
    /**
     * Local only: set when the countdown first starts and stored in the row so it survives
     * restarts.
     */
    private long couponStartTime;
    private String vipType = "";
    private String retContent = "";
    private String retUrl = "";
    private long downTimeMills;

    public long getCouponId() {
        return couponId;
    }

    public String getPrice() {
        return price;
    }

    public long getCouponStartTime() {
        return couponStartTime;
    }

    public void setCouponStartTime(long couponStartTime) {
        this.couponStartTime = couponStartTime;
    }

    public String getVipType() {
        return vipType;
    }

    public String getRetContent() {
        return retContent;
    }

    public String getRetUrl() {
        return retUrl;
    }

    public long getDownTimeMills() {
        return downTimeMills;
    }

    /**
     * The membership name for this coupon's vipType, e.g. "年度会员" for "1"; an unknown type is
     * shown as it is.
     */
    public String getVipValueByValue() {
        // TYPES maps a display name to a type code, so this is a reverse lookup. The first name
        // whose code equals vipType wins.
        for (Map.Entry<String, String> entry : VipTypeEncoder.TYPES.entrySet()) {
            if (entry.getValue().equals(vipType)) {
                return entry.getKey();
            }
        }
        // An unknown code is returned unchanged, so the caller always gets a non-null label while
        // vipType is non-null.
        return vipType;
    }
}
