package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

/**
 * A single method, so an anonymous class can supply it.
 */
public interface ServerTimeListener {
    void onServerTime(long serviceTime);
}
