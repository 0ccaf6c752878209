// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.OnSuccessListener, not served), used by the
// HMS account stand-in.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
