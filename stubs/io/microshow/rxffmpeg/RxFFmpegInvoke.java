// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegInvoke, not served). Instead of the
// library's bundled native ffmpeg it runs Debian's ffmpeg program (/usr/bin/ffmpeg) as a
// subprocess with the same arguments, reads progress from its stderr ("time=" against
// "Duration:"), finishes on exit code 0 and reports an error with ffmpeg's last message otherwise.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {

    private static final String FFMPEG = "/usr/bin/ffmpeg";

    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    private static final Pattern TIME = Pattern.compile("time=(-?\\d+):(\\d{2}):(\\d{2}(?:\\.\\d+)?)");

    private static volatile RxFFmpegInvoke instance;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        if (instance == null) {
            synchronized (RxFFmpegInvoke.class) {
                if (instance == null) {
                    instance = new RxFFmpegInvoke();
                }
            }
        }
        return instance;
    }

    /**
     * 同步执行 RxJava 形式: runs on the io scheduler, reports on the main thread.
     */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.create((FlowableEmitter<RxFFmpegProgress> emitter) -> {
            synchronized (RxFFmpegInvoke.class) {
                runFFmpegCmd(command, emitter);
            }
        }, BackpressureStrategy.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void runFFmpegCmd(String[] command, FlowableEmitter<RxFFmpegProgress> emitter) {
        String[] args = command.clone();
        // The leading "ffmpeg" of the command becomes the system program's path; the other
        // arguments pass through unchanged.
        args[0] = FFMPEG;
        Process process;
        try {
            process = new ProcessBuilder(args)
                    .redirectInput(new File("/dev/null"))
                    .redirectOutput(new File("/dev/null"))
                    .start();
        } catch (IOException e) {
            emitter.onError(new Throwable(e.getMessage()));
            return;
        }
        emitter.setCancellable(process::destroy);
        long durationUs = 0;
        String lastLine = "";
        StringBuilder line = new StringBuilder();
        try (Reader reader = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = reader.read()) != -1) {
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                if (line.length() == 0) {
                    continue;
                }
                String text = line.toString();
                line.setLength(0);
                lastLine = text;
                Matcher duration = DURATION.matcher(text);
                if (durationUs == 0 && duration.find()) {
                    durationUs = toMicros(duration);
                }
                Matcher time = TIME.matcher(text);
                if (time.find()) {
                    long timeUs = Math.max(0, toMicros(time));
                    // Progress is the elapsed output time as a percentage of the input's duration,
                    // capped at 100: with "Duration: 00:01:00.00" and "time=00:00:15.00" it is
                    // 15000000 * 100 / 60000000 = 25; before any duration line is seen it stays 0.
                    int progress = durationUs > 0 ? (int) Math.min(100, timeUs * 100 / durationUs) : 0;
                    emitter.onNext(new RxFFmpegProgress(progress, timeUs));
                }
            }
            if (line.length() > 0) {
                lastLine = line.toString();
            }
        } catch (IOException e) {
            lastLine = e.getMessage();
        }
        int exitCode;
        try {
            exitCode = process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return;
        }
        if (emitter.isCancelled()) {
            return;
        }
        if (exitCode == 0) {
            emitter.onComplete();
        } else {
            // The error message is the last non-empty stderr line, or the read failure's message
            // if reading stderr failed.
            emitter.onError(new Throwable(lastLine));
        }
    }

    private static long toMicros(Matcher m) {
        long hours = Long.parseLong(m.group(1));
        long minutes = Long.parseLong(m.group(2));
        double seconds = Double.parseDouble(m.group(3));
        return (hours * 3600 + minutes * 60) * 1_000_000L + Math.round(seconds * 1_000_000);
    }

    /**
     * IFFmpegListener监听接口
     */
    public interface IFFmpegListener {

        /**
         * 执行完成
         */
        void onFinish();

        /**
         * 进度回调
         *
         * @param progress     执行进度
         * @param progressTime 执行的时间，相对于总时间 单位：微秒
         */
        void onProgress(int progress, long progressTime);

        /**
         * 执行取消
         */
        void onCancel();

        /**
         * 执行出错
         */
        void onError(String message);
    }
}
