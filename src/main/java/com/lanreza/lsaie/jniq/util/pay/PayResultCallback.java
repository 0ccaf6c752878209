package com.lanreza.lsaie.jniq.util.pay;

/**
 * Result of an Alipay app payment: resultStatus ("9000" paid, "6001" cancelled, ...), memo and
 * result as the Alipay SDK returns them.
 */
public interface PayResultCallback {
    /**
     * Each argument is null when the SDK's result map has no such key.
     */
    void onResult(String status, String memo, String result);
}
