package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

/**
 * Body defaults to empty and error to null. sendRequest sets only one of them.
 */
public class RequestResult {
    private String body = "";

    public RequestResult() {

    }

    public Exception getError() {
        return error;
    }

    public String getBody() {
        return body;
    }

    public void setError(Exception error) {
        this.error = error;
    }

    public void setBody(String body) {
        this.body = body;
    }

    private Exception error = null;
}
