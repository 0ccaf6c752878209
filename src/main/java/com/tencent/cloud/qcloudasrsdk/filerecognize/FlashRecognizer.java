package com.tencent.cloud.qcloudasrsdk.filerecognize;

import android.util.Log;

import com.tencent.cloud.qcloudasrsdk.filerecognize.param.FlashRecognizeParams;
import com.tencent.cloud.qcloudasrsdk.filerecognize.request.FlashRecognizeTask;
import com.tencent.cloud.qcloudasrsdk.filerecognize.request.RequestCallback;
import com.tencent.cloud.qcloudasrsdk.filerecognize.request.ServerTimeListener;
import com.tencent.cloud.qcloudasrsdk.filerecognize.request.ServerTimeOffset;
import com.tencent.cloud.qcloudasrsdk.filerecognize.request.ServerTimeRequest;

import java.util.HashMap;

/**
 * Recognizer with credentials and a server-minus-local time offset; results reach the listener on
 * the main thread.
 */
public class FlashRecognizer extends BaseRecognizer implements RequestCallback {
    private static final String TAG = "FlashRecognizer";
    private FlashRecognizerListener listener;
    private long diffTime;

    /**
     * 构造函数，三个参数都不能为空
     *
     * @param appId 腾讯云账户 `APPID`
     * @param secretId 腾讯云 `SecretId`
     * @param secretKey 腾讯云 `SecretKey`
     */
    public FlashRecognizer(String appId, String secretId, String secretKey) {
        super(appId, secretId, secretKey);
        new HashMap<>();
        new HashMap<>();
        // -1 marks the offset as unknown; fetchServerTime() only asks for server time in that state.
        this.diffTime = -1L;
        fetchServerTime();
    }

    // 获取服务端时间，记录其与本地时间的差值（秒）
    private void fetchServerTime() {
        if (diffTime == -1L) {
            ServerTimeRequest request = new ServerTimeRequest();
            request.start();
            request.setListener(new ServerTimeListener() {
                @Override
                public void onServerTime(long l) {
                    if (l != 0) {
                        // Offset in seconds: a server time of 1000 and a local time of 990 give
                        // 10.
                        diffTime = l - System.currentTimeMillis() / 1000;
                        Log.d(TAG, "onServiceTime: diffTime=" + diffTime);
                    } else {
                        // A zero server time is treated as no offset.
                        diffTime = 0L;
                    }
                    ServerTimeOffset.getInstance().setDiffTime(diffTime);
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
    public void onResult(final String msg, final Exception error) {
        if (this.listener != null) {
            //判断当前是否是主线程
            if (isMainThread()) {
                // Already on the main thread, so deliver directly without posting.
                this.listener.onRecognizeResult(this, msg, error);
            } else {
                //MainThreadHandler.getInstance() 获取一个主线程Handler
                //post Runnable到主线程的Looper MessageQueue中
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRecognizeResult(FlashRecognizer.this, msg, error);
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
    public long recognize(FlashRecognizeParams params) throws Exception {
        params.setSecretId(this.getSecretId());
        params.setSecretKey(this.getSecretKey());
        params.setToken(this.getToken());
        System.out.println("before recognize thread id:" + Thread.currentThread().getId() + " name:" + Thread.currentThread().getName());
        long result = -1L;
        try {
            Log.d(TAG, "recognize: diffTime=" + this.diffTime + ",System.currentTimeMillis() / 1000L=" + System.currentTimeMillis() / 1000);
            // Request timestamp in server seconds. Until the offset arrives diffTime is -1, one second
            // below local time.
            params.setTimestamp(System.currentTimeMillis() / 1000 + this.diffTime);
            FlashRecognizeTask recognizeTask = new FlashRecognizeTask(params, this, this.getAppId(), this.getSecretKey());
            Log.d(TAG, "recognize: Timestamp=" + params.getTimestamp());
            // Task creation time in milliseconds, read before execute() starts the request.
            result = recognizeTask.getCreateTime();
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
    public void setListener(FlashRecognizerListener listener) {
        // With no listener set, results are dropped.
        this.listener = listener;
    }
}
