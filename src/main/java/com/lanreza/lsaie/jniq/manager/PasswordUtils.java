package com.lanreza.lsaie.jniq.manager;

import com.lanreza.lsaie.jniq.util.DigestUtil;

import java.util.Arrays;
import java.util.Map;

/**
 * Password hashing for the app server's "pwd" field (MD5 hex), and the NetEase Yidun request
 * signature.
 */
public class PasswordUtils {

    public static String encode(String password) {
        return DigestUtil.digest(password);
    }

    /**
     * Yidun signature: the parameter names in ascending order, each followed by its value, then the
     * secret key, all as one string, MD5 hex.
     */
    public static String sign(String secretKey, Map<String, String> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        // Names sort in String order, e.g. {b=2, a=1} with key k signs "a1b2k".
        Arrays.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            // A null value is appended as the text "null".
            builder.append(key).append(params.get(key));
        }
        builder.append(secretKey);
        return DigestUtil.digest(builder.toString());
    }
}
