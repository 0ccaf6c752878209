/*
 * accept casts its argument to Throwable and passes it, together with the stored
 * ExtractVideoLocal, to ExtractVideoLocal.onTsDownloadError.
 */
package com.lanreza.lsaie.jniq.base;

import io.reactivex.a0.c.g_2;

public final class ExtractVideoTsErrorConsumer implements g_2 {
    public ExtractVideoLocal extractVideoLocal;

    public ExtractVideoTsErrorConsumer(ExtractVideoLocal extractVideoLocal) {
        this.extractVideoLocal = extractVideoLocal;
    }

    @Override
    public final void accept(Object obj) {
        ExtractVideoLocal.onTsDownloadError(this.extractVideoLocal, (Throwable) obj);
    }
}
