package com.lanreza.lsaie.jniq.util;

import android.util.Base64;

/**
 * Standard Base64 (no line breaks) of raw bytes, e.g. an image for the OCR request body.
 */
public class Base64Encoder {

    public static String encode(byte[] data) {
        // NO_WRAP leaves out the line break that DEFAULT inserts every 76 characters.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
