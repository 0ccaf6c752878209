/*
 * Abstract base for recognition request parameters, holding the authentication values (host,
 * secret ID and key, signature, timestamp, token) as plain fields with getters and setters.
 * Subclasses add their own settings and implement toParamMap to produce the request map.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

import java.util.Map;

public abstract class RecognizeParams {
    // 实例鉴权信息
    private String host;
    private String secretId;
    private String secretKey;
    private String signature;
    /**
     * Set by callers; FlashRecognizeParams stores seconds here and copies the value into its
     * parameter map.
     */
    private long timestamp;
    private String token;

    public String getHost() {
        return host;
    }
    public String getSecretId() {
        return secretId;
    }
    public String getSecretKey() {
        return secretKey;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public String getSignature() {
        return signature;
    }
    public String getToken() {
        return token;
    }

    // 设置鉴权信息
    public void setRegion(String region) {}
    public void setSecretId(String secretId) {
        this.secretId = secretId;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setNonce(long nonce) {}
    public void setHost(String host) {
        this.host = host;
    }
    public void setSignature(String signature) {
        this.signature = signature;
    }
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The key type and values are left to the subclass; FlashRecognizeParams returns a TreeMap
     * from Strings to mixed values.
     */
    public abstract Map toParamMap();
}
