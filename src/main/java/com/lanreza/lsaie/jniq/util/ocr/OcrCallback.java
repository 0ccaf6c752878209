/*
 * Delivers one string result; errors are ignored unless onError is overridden.
 */
package com.lanreza.lsaie.jniq.util.ocr;

public interface OcrCallback {
    void onSuccess(String result);
    default void onError(String message) {}
}
