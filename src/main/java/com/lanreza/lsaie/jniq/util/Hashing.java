/*
 * Hex encoding, HMAC-SHA256 and SHA-256 helpers; sha256Hex hashes a string and passes the digest
 * through toHex, giving 64 lowercase hex characters.
 */
package com.lanreza.lsaie.jniq.util;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Hashing {

    public static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        // Masking with 0xFF turns a signed byte into 0-255, and single digits get a leading zero:
        // byte -1 gives ff, byte 10 gives 0a.
        for (byte aByte : bytes) {
            String s = Integer.toHexString(0xFF & aByte);
            if (s.length() == 1) {
                result.append("0");
            }
            result.append(s);
        }
        return result.toString().toLowerCase();
    }

    /**
     * Returns the 32-byte MAC, or null if setup fails; data is encoded with the platform default
     * charset.
     */
    public static byte[] hmacSha256(byte[] key, String data) {
        byte[] result = null;
        try {
            Mac sha256Hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secretKey = new SecretKeySpec(key, sha256Hmac.getAlgorithm());
            sha256Hmac.init(secretKey);

            result = sha256Hmac.doFinal(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns an empty string rather than null when hashing fails.
     */
    public static String sha256Hex(String data) {
        String result = "";
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");

            sha256.update(data.getBytes());
            byte[] digest = sha256.digest();
            result = toHex(digest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
