/*
 * Captures an ExtractVideoLocal and two strings so that, when run, it calls
 * ExtractVideoLocal$tsToMp4$1.runMergeSuccess with the instance, first and second, in that order.
 */
package com.lanreza.lsaie.jniq.base;

public final class Mp4ConvertWithPathsRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final String first;
    public final String second;

    public Mp4ConvertWithPathsRunnable(ExtractVideoLocal extractVideoLocal, String first, String second) {
        this.extractVideoLocal = extractVideoLocal;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        ExtractVideoLocal$tsToMp4$1.runMergeSuccess(this.extractVideoLocal, this.first, this.second);
    }
}
