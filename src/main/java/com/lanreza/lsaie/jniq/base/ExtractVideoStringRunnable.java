/*
 * Captures an ExtractVideoLocal and a string so that, when run, it calls
 * ExtractVideoLocal.showRetryDialog with both values.
 */
package com.lanreza.lsaie.jniq.base;

public final class ExtractVideoStringRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final String value;

    public ExtractVideoStringRunnable(ExtractVideoLocal extractVideoLocal, String value) {
        this.extractVideoLocal = extractVideoLocal;
        this.value = value;
    }

    @Override
    public final void run() {
        ExtractVideoLocal.showRetryDialog(this.extractVideoLocal, this.value);
    }
}
