package com.tencent.cloud.qcloudasrsdk.filerecognize.e;

public class f_2 {
    /**
     * volatile so the double-checked creation in a() publishes a fully built instance.
     */
    private static volatile f_2 a;

    public static f_2 a() {
        if (a == null) {
            synchronized (f_2.class) {
                if (a == null) {
                    a = new f_2();
                }
            }
        }
        return a;
    }

    private f_2() {
    }

    public void b(long diffTime) {
        long serviceTime = System.currentTimeMillis() / 1000;
    }
}
