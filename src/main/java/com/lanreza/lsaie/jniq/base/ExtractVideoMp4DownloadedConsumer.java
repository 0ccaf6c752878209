/*
 * Holds an ExtractVideoLocal and two strings; accept casts its argument to String and calls
 * ExtractVideoLocal.onMp4Downloaded with the instance, first, second and that string, in that
 * order.
 */
package com.lanreza.lsaie.jniq.base;

import io.reactivex.a0.c.g_2;

public final class ExtractVideoMp4DownloadedConsumer implements g_2 {
    public ExtractVideoLocal extractVideoLocal;
    public final String first;
    public final String second;

    public ExtractVideoMp4DownloadedConsumer(ExtractVideoLocal extractVideoLocal, String first, String second) {
        this.extractVideoLocal = extractVideoLocal;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(Object obj) {
        ExtractVideoLocal.onMp4Downloaded(this.extractVideoLocal, this.first, this.second, (String) obj);
    }
}
