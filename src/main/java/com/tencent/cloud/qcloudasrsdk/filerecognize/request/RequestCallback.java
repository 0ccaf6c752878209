package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

/**
 * onPostExecute calls this. On success e is null. On failure body is empty.
 */
public interface RequestCallback {
    /**
     * 请求结束时回调响应内容或错误
     *
     * @param body 响应内容
     * @param e 错误
     */
    void onResult(String body, Exception e);
}
