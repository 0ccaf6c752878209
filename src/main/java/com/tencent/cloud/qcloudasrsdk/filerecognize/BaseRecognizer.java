/*
 * Holds the account credentials that recognizers share. They are checked once at construction, so
 * the getters never return a null or empty appId, secretId or secretKey.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Looper;

import com.tencent.cloud.qcloudasrsdk.filerecognize.util.StringUtils;

class BaseRecognizer {
    /*
    * appid
     */
    private String appId;
    /*
    * secretId
     */
    private String secretId;
    /*
    * secretKey
     */
    private String secretKey;
    private String token;

    /**
     *
     * @param appId 腾讯云账户 `APPID`，不能为空
     * @param secretId 腾讯云 `SecretId`，不能为空
     * @param secretKey 腾讯云 `SecretKey`，不能为空
     */
    BaseRecognizer(String appId, String secretId, String secretKey) {
        // Checks run in argument order, so when several values are missing the message names the
        // first one; no field is set unless all three pass.
        if (StringUtils.isNullOrEmpty(appId)) {
            throw new IllegalArgumentException("appId is null or empty");
        }
        if (StringUtils.isNullOrEmpty(secretId)) {
            throw new IllegalArgumentException("secretId is null or empty");
        }
        if (StringUtils.isNullOrEmpty(secretKey)) {
            throw new IllegalArgumentException("secretKey is null or empty");
        }
        this.appId = appId;
        this.secretId = secretId;
        this.secretKey = secretKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretId() {
        return secretId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * True only when called on the thread that owns the main Looper, compared by thread identity.
     */
    boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
