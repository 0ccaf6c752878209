/*
 * When run, it calls ExtractVideoLocal$readM3U8File$1.runReadError with the captured
 * ExtractVideoLocal; it holds no other state.
 */
package com.lanreza.lsaie.jniq.base;

public final class M3U8ReadCompleteRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;

    public M3U8ReadCompleteRunnable(ExtractVideoLocal extractVideoLocal) {
        this.extractVideoLocal = extractVideoLocal;
    }

    @Override
    public final void run() {
        ExtractVideoLocal$readM3U8File$1.runReadError(this.extractVideoLocal);
    }
}
