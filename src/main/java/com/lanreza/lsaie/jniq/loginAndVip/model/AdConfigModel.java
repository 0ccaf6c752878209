/*
 * Read-only holder for the ad configuration reply. It has no setters or constructor logic, so
 * values come from whatever fills the fields when the reply is parsed, and callers read them
 * through getters. String fields start empty and int fields start at 0, so a missing key reads as
 * an empty id or as a switch at 0 instead of null.
 */
package com.lanreza.lsaie.jniq.loginAndVip.model;

/**
 * Reply of api/queryAdIdByPackage: ad ids, the per-channel review versions, the ad switches and
 * the UMeng id.
 */
public class AdConfigModel {
    private int code;
    private String msg = "";
    private int status;
    private String adAppId = "";
    private String splashCodeId = "";
    private String videoCodeId = "";
    private String dialogCodeId = "";
    private String bannerCodeId = "";
    /**
     * There is one string per store channel, and each reads as empty when the reply leaves it out.
     */
    private String huawei = "";
    private String xiaomi = "";
    private String oppo = "";
    private String vivo = "";
    private String honor = "";
    private String tencent = "";
    private String baidu = "";
    private String three = "";
    /**
     * Switch and mode flags are kept as raw ints. The class does no range checking, so the meaning
     * of each value is decided by the code that reads it.
     */
    private int closeAd;
    private int vacationNormal;
    private int adGeneralMode;
    private int isShowSplashAd;
    private String umengId = "";

    public int getCode() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public String getAdAppId() {
        return adAppId;
    }

    public String getSplashCodeId() {
        return splashCodeId;
    }

    public String getVideoCodeId() {
        return videoCodeId;
    }

    public String getDialogCodeId() {
        return dialogCodeId;
    }

    public String getBannerCodeId() {
        return bannerCodeId;
    }

    public String getHuawei() {
        return huawei;
    }

    public String getXiaomi() {
        return xiaomi;
    }

    public String getOppo() {
        return oppo;
    }

    public String getVivo() {
        return vivo;
    }

    public String getHonor() {
        return honor;
    }

    public String getTencent() {
        return tencent;
    }

    public String getBaidu() {
        return baidu;
    }

    public String getThree() {
        return three;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacationNormal() {
        return vacationNormal;
    }

    public int getAdGeneralMode() {
        return adGeneralMode;
    }

    public int getIsShowSplashAd() {
        return isShowSplashAd;
    }

    public String getUmengId() {
        return umengId;
    }

}
