/*
 * Plain account holder. Only password, isVip, vipType, orderNo and openVipFaild have setters, so
 * these five are the values the app can change locally after parsing, and the rest stay as
 * received. String fields start empty, so a missing key reads as an empty string instead of null.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model;

/**
 * The logged-in account as the app server returns it (obj of the login, register and updateVip
 * replies). isVip == 1 marks a VIP; vipType "0" is the permanent membership.
 */
public class User {
    private String id = "";
    private String username = "";
    private String password = "";
    private String nickName = "";
    private String loginType = "";
    private int isVip;
    private String vipType = "";
    private String orderNo = "";
    /**
     * vipTimes has no setter, so it always holds the value received.
     */
    private int vipTimes;
    private boolean openVipFaild;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickName() {
        return nickName;
    }

    public String getLoginType() {
        return loginType;
    }

    /**
     * Reads 0 when the reply omits the key.
     */
    public int getIsVip() {
        return isVip;
    }

    public void setIsVip(int isVip) {
        this.isVip = isVip;
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getVipTimes() {
        return vipTimes;
    }

    public void setOpenVipFaild(boolean openVipFaild) {
        this.openVipFaild = openVipFaild;
    }
}
