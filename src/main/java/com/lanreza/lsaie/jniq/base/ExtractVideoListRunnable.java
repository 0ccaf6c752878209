/*
 * Captures an ExtractVideoLocal and a list at construction, so that run can call
 * ExtractVideoLocal.notifyImagesExtracted with exactly that instance and that list.
 */
package com.lanreza.lsaie.jniq.base;

import java.util.ArrayList;

public final class ExtractVideoListRunnable implements Runnable {
    public ExtractVideoLocal extractVideoLocal;
    public final ArrayList list;

    public ExtractVideoListRunnable(ExtractVideoLocal extractVideoLocal, ArrayList list) {
        this.extractVideoLocal = extractVideoLocal;
        this.list = list;
    }

    @Override
    public final void run() {
        ExtractVideoLocal.notifyImagesExtracted(this.extractVideoLocal, this.list);
    }
}
