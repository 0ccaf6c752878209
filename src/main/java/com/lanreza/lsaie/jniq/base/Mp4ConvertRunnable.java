/*
 * When run, it calls ExtractVideoLocal$tsToMp4$1.runMergeError with the captured
 * ExtractVideoLocal; it holds no other state.
 */
package com.lanreza.lsaie.jniq.base;

public final class Mp4ConvertRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;

    public Mp4ConvertRunnable(ExtractVideoLocal extractVideoLocal) {
        this.extractVideoLocal = extractVideoLocal;
    }

    @Override
    public final void run() {
        ExtractVideoLocal$tsToMp4$1.runMergeError(this.extractVideoLocal);
    }
}
