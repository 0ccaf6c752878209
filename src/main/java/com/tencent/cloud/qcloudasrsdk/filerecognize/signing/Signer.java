/*
 * Turns text into a signature string; HmacSigner implements it.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.signing;

public interface Signer {
    String sign(String data);
}
