/*
 * Uploads one audio payload to the flash recognition service as a signed POST and returns the
 * response text or the failure. After execute(), doInBackground ignores its arguments and calls
 * sendRequest with the constructor's params. onPostExecute then hands the body and the error to
 * the callback on the main thread. sendRequest builds a sorted query, signs the method plus the
 * URL without its scheme, then streams either in-memory bytes or a file as the body.
 */
package com.tencent.cloud.qcloudasrsdk.filerecognize.request;

import android.os.AsyncTask;
import android.util.Log;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.RecognizeParams;
import com.tencent.cloud.qcloudasrsdk.filerecognize.signing.HmacSigner;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

public class FlashRecognizeTask extends AsyncTask<String, Void, RequestResult> {
    /**
     * Never changed in this class, so currentTimeMillis() returns the current time in milliseconds.
     */
    private static int timeOffset = 0;

    /**
     * Scheme and host of the flash recognition service; the system property asr.flash.url points it
     * elsewhere (for example a local stand-in).
     */
    public static final String FLASH_URL = System.getProperty("asr.flash.url", "https://asr.cloud.tencent.com");

    private RecognizeParams params;
    private RequestCallback callback;
    private String appId;
    private String secretKey;
    public long createTime;

    public FlashRecognizeTask(RecognizeParams params, RequestCallback callback, String appId, String secretKey) {
        this.params = params;
        this.callback = callback;
        this.appId = appId;
        this.secretKey = secretKey;
        // Fixed at construction; getCreateTime() returns this same value.
        createTime = currentTimeMillis();
    }

    private String buildUrl(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(FLASH_URL.substring(FLASH_URL.indexOf("://") + 3));
        builder.append("/asr/flash/v1/");
        builder.append(this.appId);
        builder.append("?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = String.valueOf(entry.getKey());
            String value = String.valueOf(entry.getValue());
            if (!first) {
                builder.append("&");
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
            first = false;
        }
        return builder.toString();
    }

    @Override
    protected RequestResult doInBackground(String... strings) {
        return this.sendRequest(params);
    }

    public long currentTimeMillis() {
        return timeOffset + System.currentTimeMillis();
    }

    public long getCreateTime() {
        return createTime;
    }


    @Override
    protected void onCancelled(RequestResult recognizeResult) {
        super.onCancelled(recognizeResult);
    }


    @Override
    protected void onPostExecute(RequestResult result) {
        super.onPostExecute(result);
        if (this.callback != null) {
            // Runs on the main thread. result is never null because sendRequest either returns a
            // RequestResult or throws.
            this.callback.onResult(result.getBody(), result.getError());
        }
    }

    public RequestResult sendRequest(RecognizeParams params) {
        try {
            HttpURLConnection conn = null;
            // 构造参数
            Map paramMap = params.toParamMap();
            String path = "";
            // PATH and DATA are taken out before the query is built, so only real parameters plus
            // secretid end up in the URL and its signature.
            if (paramMap.containsKey("PATH")) {
                path = paramMap.get("PATH").toString();
                paramMap.remove("PATH");
            }
            byte[] data = null;
            // When DATA is present, its bytes are the body and PATH goes unused; otherwise the
            // file at PATH is uploaded.
            if (paramMap.containsKey("DATA")) {
                data = (byte[]) paramMap.get("DATA");
                paramMap.remove("DATA");
            }
            paramMap.put("secretid", params.getSecretId());
            String url = buildUrl(new TreeMap<String, String>(paramMap));

            // 签名请求串
            HmacSigner s = new HmacSigner(this.secretKey);
            // The signed string is the method followed by the URL without its scheme, e.g.
            // "POSTasr.cloud.tencent.com/asr/flash/v1/..."; the scheme is added back only
            // afterwards.
            String signature = s.sign("POST" + url);

            // 请求音频大小
            File file = null;
            long fileSize = 0;
            if (data != null) {
                fileSize = data.length;
            } else {
                file = new File(path);
                // A missing file leaves fileSize at 0 and is only logged; opening it later inside
                // the inner try throws, and that comes back as an error result.
                if (file.exists() && file.isFile()) {
                    fileSize = file.length();
                } else {
                    Log.e(path, ": file doesn't exist or is not a file");
                }
            }
            TreeMap<String, String> headerMaps = new TreeMap<>();
            headerMaps.put("Host", params.getHost());
            headerMaps.put("Content-Type", "application/octet-stream");
            headerMaps.put("Authorization", signature);
            // Content-Length comes from the byte count or file length computed above, so it must
            // match what is written to the stream.
            headerMaps.put("Content-Length", String.valueOf(fileSize));
            if (params.getToken() != null) {
                headerMaps.put("X-TC-Token", params.getToken());
            }
            // Puts back the scheme that buildUrl cut off, giving the full URL to connect to.
            url = FLASH_URL.substring(0, FLASH_URL.indexOf("://") + 3) + url;

            // 发送请求
            StringBuilder resultBuilder = new StringBuilder();
            try {
                URL urlConn = new URL(url);
                conn = (HttpURLConnection) urlConn.openConnection();
                conn.setConnectTimeout(60 * 1000);
                conn.setReadTimeout(120 * 1000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);

                for (Map.Entry<String, String> header : headerMaps.entrySet()) {
                    conn.setRequestProperty(header.getKey().toString(), "" + header.getValue());
                }
                OutputStream os = conn.getOutputStream();
                // The file is copied in 1024-byte chunks; try-with-resources closes the file even
                // if a write fails.
                if (data == null) {
                    DataOutputStream dos = new DataOutputStream(os);
                    try (FileInputStream fis = new FileInputStream(file)) {
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        while ((len = fis.read(buffer)) != -1) {
                            dos.write(buffer, 0, len);
                        }
                    }
                    dos.flush();
                } else {
                    os.write(data);
                    os.flush();
                }



                InputStream stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        stream));

                // 处理结果
                String line = "";
                // readLine drops line terminators, so a multi-line response is joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    resultBuilder.append(line);
                }

                RequestResult r = new RequestResult();
                r.setBody(resultBuilder.toString());
                return r;
            } catch (Exception ex) {
                ex.printStackTrace();
                RequestResult r = new RequestResult();
                r.setError(ex);
                return r;
            } finally {
                // conn stays null when building the URL or opening the connection failed;
                // otherwise the connection is released whether or not the request succeeded.
                if (conn != null) {
                    conn.disconnect();
                }
                System.out.println("sendRequest finally thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
            }
        } catch (Throwable t) {
            // Reached by failures before the inner try, or by Errors. rethrow's T is inferred as
            // RuntimeException here, so checked exceptions escape without being declared. The
            // RuntimeException return type lets the call be written as a throw statement.
            throw rethrow(t);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    // 原样抛出受检异常而无需在方法上声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
