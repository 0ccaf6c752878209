/*
 * Upload outcome listener: receives a file URL on success, nothing on failure.
 */
package com.lanreza.lsaie.jniq.util.oss;

public interface OssUploadCallback {
    void onSuccess(String fileUrl);
    void onFailure();
}
