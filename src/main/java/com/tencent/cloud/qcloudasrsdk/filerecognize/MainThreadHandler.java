package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {

    /**
     * volatile so the double-checked creation in getInstance() publishes a fully built Handler.
     */
    private static volatile MainThreadHandler a;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (a == null) {
            synchronized (MainThreadHandler.class) {
                if (a == null) {
                    a = new MainThreadHandler();
                }
            }
        }
        return a;
    }
}
