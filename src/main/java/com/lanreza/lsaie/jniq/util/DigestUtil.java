package com.lanreza.lsaie.jniq.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits. The app server sends it as "objKey"
 * beside the "data" of an encrypted API reply.
 */
public class DigestUtil {

    public static String digest(String text) {
        if (text == null) {
            // Null hashes the same as the empty string.
            text = "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return Hashing.toHex(md5.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
