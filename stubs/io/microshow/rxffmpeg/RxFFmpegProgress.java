// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegProgress, not served): one progress report
// of a running ffmpeg command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {

    /**
     * 执行进度 (0..100)
     */
    public int progress;

    /**
     * 执行的时间，相对于总时间 单位：微秒
     */
    public long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
