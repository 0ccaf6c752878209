package com.lanreza.lsaie.jniq.base;

/**
 * Deferred task that passes its captured string to onVideoUrlRequested when it runs.
 */
public final class ExtractVideoStringRunnableH implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final String value;

    public ExtractVideoStringRunnableH(ExtractVideoLocal extractVideoLocal, String value) {
        this.extractVideoLocal = extractVideoLocal;
        this.value = value;
    }

    @Override
    public final void run() {
        ExtractVideoLocal.onVideoUrlRequested(this.extractVideoLocal, this.value);
    }
}
