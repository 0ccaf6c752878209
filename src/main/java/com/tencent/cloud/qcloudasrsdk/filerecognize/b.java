package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.util.Log;

import com.tencent.cloud.qcloudasrsdk.filerecognize.e.e_2;
import com.tencent.cloud.qcloudasrsdk.filerecognize.e.f_2;
import com.tencent.cloud.qcloudasrsdk.filerecognize.param.FlashRecognizeParams;

import java.util.HashMap;

/**
 * Recognizer with credentials and a server-minus-local time offset; results reach the listener on
 * the main thread.
 */
public class b extends a implements com.tencent.cloud.qcloudasrsdk.filerecognize.e.b {
    private static final String g = "b";
    private c_2 e;
    private long f;

    /**
     * 构造函数，三个参数都不能为空
     *
     * @param appId 腾讯云账户 `APPID`
     * @param secretId 腾讯云 `SecretId`
     * @param secretKey 腾讯云 `SecretKey`
     */
    public b(String appId, String secretId, String secretKey) {
        super(appId, secretId, secretKey);
        new HashMap<>();
        new HashMap<>();
        // -1 marks the offset as unknown; k() only asks for server time in that state.
        this.f = -1L;
        k();
    }

    // 获取服务端时间，记录其与本地时间的差值（秒）
    private void k() {
        if (f == -1L) {
            com.tencent.cloud.qcloudasrsdk.filerecognize.e.d_2 request = new com.tencent.cloud.qcloudasrsdk.filerecognize.e.d_2();
            request.b();
            request.c(new e_2() {
                @Override
                public void a(long l) {
                    if (l != 0) {
                        // Offset in seconds: a server time of 1000 and a local time of 990 give
                        // 10.
                        f = l - System.currentTimeMillis() / 1000;
                        Log.d(g, "onServiceTime: diffTime=" + f);
                    } else {
                        // A zero server time is treated as no offset.
                        f = 0L;
                    }
                    f_2.a().b(f);
                }
            });
        }
    }

    /**
     * 发送识别结果
     *
     * @param msg 识别结果
     * @param error 错误信息
     */
    @Override
    public void a(final String msg, final Exception error) {
        if (this.e != null) {
            //判断当前是否是主线程
            if (f()) {
                // Already on the main thread, so deliver directly without posting.
                this.e.a(this, msg, error);
            } else {
                //d_2.a() 获取一个主线程Handler
                //post Runnable到主线程的Looper MessageQueue中
                d_2.a().post(new Runnable() {
                    @Override
                    public void run() {
                        e.a(b.this, msg, error);
                    }
                });
            }
        }
    }

    /**
     * 发起识别请求
     *
     * @param params 识别参数
     * @return 识别任务的时间戳；未能创建或启动任务时抛出异常
     */
    public long l(FlashRecognizeParams params) throws Exception {
        params.setSecretId(this.c());
        params.setSecretKey(this.d());
        params.setToken(this.e());
        System.out.println("before recognize thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        long result = -1L;
        try {
            Log.d(g, "recognize: diffTime=" + this.f + ",System.currentTimeMillis() / 1000L=" + System.currentTimeMillis() / 1000);
            // Request timestamp in server seconds. Until the offset arrives f is -1, one second
            // below local time.
            params.setTimestamp(System.currentTimeMillis() / 1000 + this.f);
            com.tencent.cloud.qcloudasrsdk.filerecognize.e.a recognizeTask = new com.tencent.cloud.qcloudasrsdk.filerecognize.e.a(params, this, this.b(), this.d());
            Log.d(g, "recognize: Timestamp=" + params.getTimestamp());
            // Task creation time in milliseconds, read before execute() starts the request.
            result = recognizeTask.c();
            recognizeTask.execute();
        } catch (Exception ex) {
            throw ex;
        } finally {
            System.out.println("finally recognize thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        }
        return result;
    }

    /**
     * 设置识别结果LISTENER
     *
     * @param listener 识别结果的监听者
     */
    public void m(c_2 listener) {
        // With no listener set, results are dropped.
        this.e = listener;
    }
}
