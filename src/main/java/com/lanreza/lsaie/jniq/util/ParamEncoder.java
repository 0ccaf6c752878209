package com.lanreza.lsaie.jniq.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes one form value of an encrypted app-server API (see ApiConfig.isEncryptedApi): the UTF-8
 * bytes of the value in standard Base64 without line breaks. The server decodes it the same way.
 */
public class ParamEncoder {

    public static String encode(String value) {
        // A null value is sent as an empty string instead of throwing.
        if (value == null) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
