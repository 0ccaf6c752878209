package com.tencent.cloud.qcloudasrsdk.filerecognize.e;

/**
 * Body defaults to empty and error to null. g sets only one of them.
 */
public class c_2 {
    private String a = "";

    public c_2() {

    }

    public Exception a() {
        return b;
    }

    public String b() {
        return a;
    }

    public void c(Exception error) {
        this.b = error;
    }

    public void d(String body) {
        this.a = body;
    }

    private Exception b = null;
}
