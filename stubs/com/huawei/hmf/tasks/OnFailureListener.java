// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.OnFailureListener, not served), used by the
// HMS account stand-in.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
