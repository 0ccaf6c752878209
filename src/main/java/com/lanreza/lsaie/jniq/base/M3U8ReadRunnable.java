/*
 * Captures an ExtractVideoLocal and a string so that, when run, it calls
 * ExtractVideoLocal$readM3U8File$1.runDownloadTs with both values.
 */
package com.lanreza.lsaie.jniq.base;

public final class M3U8ReadRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final String value;

    public M3U8ReadRunnable(ExtractVideoLocal extractVideoLocal, String value) {
        this.extractVideoLocal = extractVideoLocal;
        this.value = value;
    }

    @Override
    public final void run() {
        ExtractVideoLocal$readM3U8File$1.runDownloadTs(this.extractVideoLocal, this.value);
    }
}
