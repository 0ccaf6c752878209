package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.os.Handler;
import android.os.Looper;

public class d_2 extends Handler {

    /**
     * volatile so the double-checked creation in a() publishes a fully built Handler.
     */
    private static volatile d_2 a;

    private d_2() {
        super(Looper.getMainLooper());
    }

    public static d_2 a() {
        if (a == null) {
            synchronized (d_2.class) {
                if (a == null) {
                    a = new d_2();
                }
            }
        }
        return a;
    }
}
