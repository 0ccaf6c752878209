// Stand-in for Huawei HMF tasks (com.huawei.hmf.tasks.Tasks, not served): makes completed tasks.
// Without HMS Core every task of the account stand-in is a failed one; failure listeners are called
// on the main thread, as HMF does.
package com.huawei.hmf.tasks;

import android.os.Handler;
import android.os.Looper;

public final class Tasks {

    private Tasks() {
    }

    public static <TResult> Task<TResult> fromException(final Exception exception) {
        return new Task<TResult>() {
            private final Handler mHandler = new Handler(Looper.getMainLooper());

            @Override
            public boolean isSuccessful() {
                return false;
            }

            @Override
            public TResult getResult() {
                throw new IllegalStateException("Task failed", exception);
            }

            @Override
            public Exception getException() {
                return exception;
            }

            @Override
            public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
                return this;
            }

            @Override
            public Task<TResult> addOnFailureListener(OnFailureListener listener) {
                mHandler.post(() -> listener.onFailure(exception));
                return this;
            }
        };
    }
}
