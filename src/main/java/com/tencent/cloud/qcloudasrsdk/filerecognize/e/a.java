package com.tencent.cloud.qcloudasrsdk.filerecognize.e;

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

/**
 * Sends one request off the main thread and hands the body or error to the callback in
 * onPostExecute.
 */
public class a extends AsyncTask<String, Void, c_2> {
    /**
     * Never changed in this class, so b() returns the current time in milliseconds.
     */
    private static int f = 0;

    /**
     * Scheme and host of the flash recognition service; the system property asr.flash.url points it
     * elsewhere (for example a local stand-in).
     */
    public static final String FLASH_URL = System.getProperty("asr.flash.url", "https://asr.cloud.tencent.com");

    private RecognizeParams c;
    private b d;
    private String b;
    private String a;
    public long e;

    public a(RecognizeParams params, b callback, String region, String path) {
        this.c = params;
        this.d = callback;
        this.b = region;
        this.a = path;
        // Fixed at construction; c() returns this same value.
        e = b();
    }

    /**
     * TreeMap yields sorted keys, so equal params give an equal string to sign: {b=2, a=1} gives
     * "...?a=1&b=2".
     */
    private String f(TreeMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(FLASH_URL.substring(FLASH_URL.indexOf("://") + 3));
        builder.append("/asr/flash/v1/");
        builder.append(this.b);
        builder.append("?");
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = String.valueOf((Object) entry.getKey());
            String value = String.valueOf((Object) entry.getValue());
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
    protected c_2 doInBackground(String... strings) {
        return this.g(c);
    }

    public long b() {
        long timestamp = f + System.currentTimeMillis();
        return timestamp;
    }

    public long c() {
        return e;
    }


    @Override
    protected void onCancelled(c_2 recognizeResult) {
        super.onCancelled(recognizeResult);
    }


    @Override
    protected void onPostExecute(c_2 result) {
        super.onPostExecute(result);
        if (this.d != null) {
            // Runs on the main thread. result is never null because g either returns a c_2 or
            // throws.
            this.d.a(result.b(), result.a());
        }
    }

    public c_2 g(RecognizeParams params) {
        try {
            HttpURLConnection conn = null;
            // 构造参数
            Map paramMap = params.toParamMap();
            String path = "";
            // PATH and DATA are taken out so they never become query parameters. DATA wins over
            // PATH.
            if (paramMap.containsKey("PATH")) {
                path = paramMap.get("PATH").toString();
                paramMap.remove("PATH");
            }
            byte[] data = null;
            if (paramMap.containsKey("DATA")) {
                data = (byte[]) paramMap.get("DATA");
                paramMap.remove("DATA");
            }
            // Added before sorting, so secretid is part of the signed query.
            paramMap.put("secretid", params.getSecretId());
            String url = f(new TreeMap<String, String>(paramMap));

            // 签名请求串
            HmacSigner s = new HmacSigner(this.a);
            // The signed string is "POST" plus the URL without a scheme. https is prepended only
            // after signing.
            String signature = s.sign("POST" + url);

            // 请求音频大小
            File file = null;
            long fileSize = 0;
            // Content-Length is the array length, else the file length. It stays 0 when path is
            // not an existing regular file.
            if (data != null) {
                fileSize = data.length;
            } else {
                file = new File(path);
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
            headerMaps.put("Content-Length", String.valueOf(fileSize));
            if (params.getToken() != null) {
                headerMaps.put("X-TC-Token", params.getToken());
            }
            url = FLASH_URL.substring(0, FLASH_URL.indexOf("://") + 3) + url;

            // 发送请求
            StringBuilder resultBuilder = new StringBuilder();
            long b = System.currentTimeMillis();
            try {
                URL urlConn = new URL(url);
                conn = (HttpURLConnection) urlConn.openConnection();
                // 60 s to connect, 120 s to read the reply.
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
                // Streams the file in 1024-byte chunks instead of loading it whole.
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
                // readLine strips line breaks, so the body is the lines joined without separators.
                while ((line = reader.readLine()) != null) {
                    resultBuilder.append(line);
                }

                long e = System.currentTimeMillis();
                c_2 r = new c_2();
                r.d(resultBuilder.toString());
                return r;
            } catch (Exception ex) {
                ex.printStackTrace();
                c_2 r = new c_2();
                r.c(ex);
                return r;
            } finally {
                // Disconnects on success and on failure alike.
                if (conn != null) {
                    conn.disconnect();
                }
                System.out.println("sendRequest finally thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
            }
        } catch (Throwable t) {
            // Errors before the request, such as from reading params, escape unchanged through
            // rethrow.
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
