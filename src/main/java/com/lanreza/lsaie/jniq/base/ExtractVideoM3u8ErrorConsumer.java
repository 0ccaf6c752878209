/*
 * accept casts its argument to Throwable and passes it, together with the stored
 * ExtractVideoLocal, to ExtractVideoLocal.onM3u8DownloadError.
 */
package com.lanreza.lsaie.jniq.base;

import io.reactivex.a0.c.g_2;

public final class ExtractVideoM3u8ErrorConsumer implements g_2 {
    public ExtractVideoLocal extractVideoLocal;

    public ExtractVideoM3u8ErrorConsumer(ExtractVideoLocal extractVideoLocal) {
        this.extractVideoLocal = extractVideoLocal;
    }

    @Override
    public final void accept(Object obj) {
        ExtractVideoLocal.onM3u8DownloadError(this.extractVideoLocal, (Throwable) obj);
    }
}
