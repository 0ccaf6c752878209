/*
 * Signer that computes an HMAC-SHA1 over the UTF-8 bytes of the text, keyed with the UTF-8 bytes
 * of the secret given at construction, and returns it as Base64 without line breaks.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.signing;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner implements Signer{
    private final String secretKey;

    public HmacSigner(String secretKey) {
        this.secretKey = secretKey;
    }

    private String signToBase64(String msg, String keys) {
        byte[] byteCrypted = hmacSha1(msg, keys);
        if (null == byteCrypted) {
            return "";
        } else {
            // Base64.DEFAULT output ends with a newline and wraps every 76 characters; a 20-byte
            // SHA-1 MAC gives 28 characters plus that newline, which replaceAll removes.
            return Base64.encodeToString(byteCrypted, Base64.DEFAULT).replaceAll("\n", "");
        }
    }

    private byte[] hmacSha1(String value, String keys) {
        try {
            byte[] key = keys.getBytes("utf-8");
            SecretKeySpec signingKey = new SecretKeySpec(key, "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);

            return mac.doFinal(value.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            // ignore
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        // Every caught exception leads here, and signToBase64 then returns an empty string.
        return  null;
    }

    @Override
    public String sign(String text) {
        return signToBase64(text, secretKey);
    }
}
