package com.tencent.cloud.qcloudasrsdk.filerecognize.param;

/**
 * Engine model of the flash recognition service, sent as engine_type.
 */
public enum QCloudFlashRecognizeEngineType {
    // 16k 中文普通话通用
    QCloudFlashRecognizeEngineType16k("16k_zh");

    private final String engineType;

    QCloudFlashRecognizeEngineType(String engineType) {
        this.engineType = engineType;
    }

    public String getEngineType() {
        return engineType;
    }
}
