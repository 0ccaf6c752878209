/*
 * accept casts its argument to Throwable and passes it, together with the stored
 * ExtractVideoLocal, to ExtractVideoLocal.onMp4DownloadError.
 */
package com.lanreza.lsaie.jniq.base;

import io.reactivex.a0.c.g_2;

public final class ExtractVideoMp4ErrorConsumer implements g_2 {
    public ExtractVideoLocal extractVideoLocal;

    public ExtractVideoMp4ErrorConsumer(ExtractVideoLocal extractVideoLocal) {
        this.extractVideoLocal = extractVideoLocal;
    }

    @Override
    public final void accept(Object obj) {
        ExtractVideoLocal.onMp4DownloadError(this.extractVideoLocal, (Throwable) obj);
    }
}
