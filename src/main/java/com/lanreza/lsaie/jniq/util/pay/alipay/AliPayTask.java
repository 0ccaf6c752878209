/*
 * Runs one Alipay app payment. Callers set the signed order string, the callback and the loading
 * flag, then execute() calls the SDK's blocking payV2 on a new thread. The result fields are
 * posted to the callback on the activity's UI thread.
 */
package com.lanreza.lsaie.jniq.util.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lanreza.lsaie.jniq.util.pay.PayResultCallback;

import java.util.Map;

/**
 * Runs an Alipay app payment (PayTask.payV2) off the main thread and reports the result on it.
 */
public class AliPayTask {
    private final Activity activity;
    private String orderInfo;
    private PayResultCallback callback;
    private boolean showLoading;

    public AliPayTask(Activity activity) {
        this.activity = activity;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setCallback(PayResultCallback callback) {
        this.callback = callback;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void execute() {
        new Thread(() -> {
            // The order string and the loading flag are read here on the worker thread, so they
            // must be set before execute.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, showLoading);
            activity.runOnUiThread(() -> {
                // With no callback set, the result is dropped.
                if (callback != null) {
                    callback.onResult(result.get("resultStatus"), result.get("memo"), result.get("result"));
                }
            });
        }).start();
    }
}
