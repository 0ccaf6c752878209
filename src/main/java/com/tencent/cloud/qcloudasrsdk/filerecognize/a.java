package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.util.StringUtils;

/**
 * Holds the three required credentials, which are checked in order so only the first failing one
 * is reported.
 */
class a {
    /*
    * appid
     */
    private String a_4;
    /*
    * secretId
     */
    private String b_3;
    /*
    * secretKey
     */
    private String c;
    private String d;

    /**
     *
     * @param appId 腾讯云账户 `APPID`，不能为空
     * @param secretId 腾讯云 `SecretId`，不能为空
     * @param secretKey 腾讯云 `SecretKey`，不能为空
     */
    a(String appId, String secretId, String secretKey) {
        if (StringUtils.isNullOrEmpty(appId)) {
            throw new IllegalArgumentException("appId is null or empty");
        }
        if (StringUtils.isNullOrEmpty(secretId)) {
            throw new IllegalArgumentException("secretId is null or empty");
        }
        if (StringUtils.isNullOrEmpty(secretKey)) {
            throw new IllegalArgumentException("secretKey is null or empty");
        }
        this.a_4 = appId;
        this.b_3 = secretId;
        this.c = secretKey;
    }

    public String b() {
        return a_4;
    }

    public String c() {
        return b_3;
    }

    public String d() {
        return c;
    }

    public String e() {
        return d;
    }

    /**
     * True only when called on the thread of the main looper.
     */
    boolean f() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
