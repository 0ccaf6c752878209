// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegSubscriber, not served): the RxJava 2
// subscriber that turns the command's Flowable into onProgress / onFinish / onError calls.
package io.microshow.rxffmpeg;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class RxFFmpegSubscriber extends DisposableSubscriber<RxFFmpegProgress>
        implements RxFFmpegInvoke.IFFmpegListener {

    @Override
    public void onNext(RxFFmpegProgress mProgress) {
        onProgress(mProgress.progress, mProgress.progressTime);
    }

    @Override
    public void onError(Throwable t) {
        onError(t.getMessage());
    }

    @Override
    public void onComplete() {
        onFinish();
    }
}
