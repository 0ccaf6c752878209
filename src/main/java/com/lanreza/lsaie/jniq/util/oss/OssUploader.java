/*
 * Uploads local files to object storage through one shared OSS client. The holder class builds the
 * single instance on the first getInstance call. Its constructor first loads credentials, then
 * configures the client with three retries, 15-second connection and socket timeouts, and CRC64
 * checks. uploadFile stores a file under a generated object name in a fixed bucket and, on
 * success, reports a one-day presigned URL for it to the caller's callback.
 */
package com.lanreza.lsaie.jniq.util.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanreza.lsaie.jniq.App;
import com.lanreza.lsaie.jniq.R;
import com.lanreza.lsaie.jniq.util.FileUtils;

public class OssUploader {

    /**
     * Class initialization runs once and is thread-safe under the JVM's rules, so the instance is
     * created lazily without locking.
     */
    private static class SingletonHolder {
        private static final OssUploader instance = new OssUploader();
    }

    private static final String logTag = "c";

    /**
     * Public and mutable; loadCredentials fills these when the instance is built, and they are
     * passed to the credential provider right after.
     */
    public static String accessKeyId = "";
    public static String accessKeySecret = "";

    /** OSS endpoint the uploads go to (system property oss.endpoint). */
    public static final String ENDPOINT = System.getProperty("oss.endpoint", "http://oss-cn-shanghai.aliyuncs.com");

    private final OSS oss;

    /**
     * Reads two string resources and removes fixed marker substrings from each. It must run before
     * the credential provider is built, since the provider receives these references at
     * construction and later reassignment of the static fields does not reach it.
     */
    private void loadCredentials() {
        accessKeyId = App.getInstance().getString(R.string.ak);
        accessKeySecret = App.getInstance().getString(R.string.sk);
        accessKeyId = accessKeyId.replace("29f", "");
        accessKeyId = accessKeyId.replace("uy7", "");
        accessKeySecret = accessKeySecret.replace("iu9", "");
        accessKeySecret = accessKeySecret.replace("Xds", "");
    }

    private OssUploader() {

        loadCredentials();

        OSSPlainTextAKSKCredentialProvider credentialProvider = new OSSPlainTextAKSKCredentialProvider(
                accessKeyId,
                accessKeySecret
        );

        ClientConfiguration conf = new ClientConfiguration();
        conf.setMaxErrorRetry(3);
        conf.setConnectionTimeout(15000);
        conf.setSocketTimeout(15000);
        conf.setHttpDnsEnable(false);
        conf.setCheckCRC64(true);

        oss = new OSSClient(App.getInstance(), ENDPOINT, credentialProvider, conf);

        new OSSClient(App.getInstance(), "http://oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    public static OssUploader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Signs a URL for the object that stays valid for 24*60*60 = 86400 seconds, one day; returns
     * null if signing fails.
     */
    public String getPresignedUrl(String objectName) {
        try {
            return oss.presignConstrainedObjectURL("example-bucket", objectName, 24*60*60);
        } catch (ClientException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void uploadFile(String filePath, OssUploadCallback ossUploadCallback) {
        // Each upload gets a fresh object name from FileUtils.createFileName, which does not
        // depend on the local file name.
        String objectName = FileUtils.createFileName();
        PutObjectRequest put = new PutObjectRequest("example-bucket", objectName, filePath);

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d(logTag, "onSuccess: UploadSuccess");
                String body = result.getServerCallbackReturnBody();
                Log.d(logTag, "onSuccess: " + body);
                // The URL passed on is null when presigning fails, so the caller can receive
                // onSuccess with null; a null callback simply skips notification.
                if (ossUploadCallback != null) {
                    ossUploadCallback.onSuccess(getPresignedUrl(objectName));
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                Log.d(logTag, "onFailure: UploadFailure");
                if (ossUploadCallback != null) {
                    ossUploadCallback.onFailure();
                }
            }

        });
    }
}
