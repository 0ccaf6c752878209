/*
 * Keeps one string; accept casts its argument to String and calls ExtractVideoLocal.onTsDownloaded
 * with the instance, the stored string and the received string, in that order.
 */
package com.lanreza.lsaie.jniq.base;

import io.reactivex.a0.c.g_2;

public final class ExtractVideoStringConsumer implements g_2 {
    public ExtractVideoLocal extractVideoLocal;
    public final String value;

    public ExtractVideoStringConsumer(ExtractVideoLocal extractVideoLocal, String value) {
        this.extractVideoLocal = extractVideoLocal;
        this.value = value;
    }

    @Override
    public final void accept(Object obj) {
        ExtractVideoLocal.onTsDownloaded(this.extractVideoLocal, this.value, (String) obj);
    }
}
