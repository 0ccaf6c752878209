package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

public class ServerTimeOffset {
    /**
     * volatile so the double-checked creation in getInstance() publishes a fully built instance.
     */
    private static volatile ServerTimeOffset a;

    public static ServerTimeOffset getInstance() {
        if (a == null) {
            synchronized (ServerTimeOffset.class) {
                if (a == null) {
                    a = new ServerTimeOffset();
                }
            }
        }
        return a;
    }

    private ServerTimeOffset() {
    }

    public void setDiffTime(long diffTime) {
        long serviceTime = System.currentTimeMillis() / 1000;
    }
}
