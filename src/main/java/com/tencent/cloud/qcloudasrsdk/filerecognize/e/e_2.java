package com.tencent.cloud.qcloudasrsdk.filerecognize.e;

/**
 * A single method, so an anonymous class can supply it.
 */
public interface e_2 {
    void a(long serviceTime);
}
