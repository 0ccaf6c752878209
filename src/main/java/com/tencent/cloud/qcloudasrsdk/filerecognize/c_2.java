package com.tencent.cloud.qcloudasrsdk.filerecognize;

/**
 * b delivers this on the main thread.
 */
public interface c_2 {
    /**
     * 获取识别结果或错误
     *
     * @param recognizer b
     * @param msg 识别结果
     * @param error 识别错误
     */
    void a(b recognizer, String msg, Exception error);
}
