/*
 * Captures an ExtractVideoLocal and a string so that, when run, it calls
 * ExtractVideoLocal.onVideoUrlRequested with both values.
 */
package com.lanreza.lsaie.jniq.base;

public final class ExtractVideoUrlRequestRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final String value;

    public ExtractVideoUrlRequestRunnable(ExtractVideoLocal extractVideoLocal, String value) {
        this.extractVideoLocal = extractVideoLocal;
        this.value = value;
    }

    @Override
    public final void run() {
        ExtractVideoLocal.onVideoUrlRequested(this.extractVideoLocal, this.value);
    }
}
