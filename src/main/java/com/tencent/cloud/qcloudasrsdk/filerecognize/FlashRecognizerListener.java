package com.tencent.cloud.qcloudasrsdk.filerecognize;

/**
 * FlashRecognizer delivers this on the main thread.
 */
public interface FlashRecognizerListener {
    /**
     * 获取识别结果或错误
     *
     * @param recognizer FlashRecognizer
     * @param msg 识别结果
     * @param error 识别错误
     */
    void onRecognizeResult(FlashRecognizer recognizer, String msg, Exception error);
}
