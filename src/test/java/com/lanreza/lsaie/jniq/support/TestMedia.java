package com.lanreza.lsaie.jniq.support;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test media made with Debian's ffmpeg (lavfi sources) and read back with ffprobe. */
public final class TestMedia {

    private TestMedia() {
    }

    /**
     * An H.264 video of {@code seconds} s at width x height (test pattern, a key frame every second), with a
     * 440 Hz AAC track if {@code audio}; the container follows the file's extension.
     */
    public static File video(File file, int seconds, int width, int height, boolean audio) throws IOException {
        // -y overwrites an existing file; -v error limits the output, and so any failure message,
        // to errors.
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-v", "error",
                "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds));
        if (audio) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:a", "aac"));
        }
        // At 25 fps, -g 25 puts a key frame every second; yuv420p keeps the video playable by
        // decoders without 4:4:4 support.
        cmd.addAll(Arrays.asList("-c:v", "libx264", "-g", "25", "-preset", "ultrafast", "-pix_fmt", "yuv420p", file.getPath()));
        run(cmd);
        return file;
    }

    /** ffprobe's value(s) for {@code entries}, e.g. "format=duration" or "stream=codec_type", one per line. */
    public static String probe(File file, String entries) throws IOException {
        return run(Arrays.asList("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath())).trim();
    }

    /** The duration in seconds that ffprobe reads from the container. */
    public static double duration(File file) throws IOException {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /**
     * PSNR in dB between the frame of {@code a} at {@code atA} s and the frame of {@code b} at {@code atB} s,
     * both cropped to {@code crop} ("w:h:x:y", or null for the whole frame); infinite when equal.
     */
    public static double psnr(File a, double atA, File b, double atB, String crop) throws IOException {
        // The null filter passes frames through unchanged when no crop is given.
        String f = crop == null ? "null" : "crop=" + crop;
        // -v info is needed because psnr prints its result at info level; each -ss before its -i
        // seeks that input.
        String out = run(Arrays.asList("ffmpeg", "-v", "info", "-ss", String.valueOf(atA), "-i", a.getPath(),
                "-ss", String.valueOf(atB), "-i", b.getPath(), "-filter_complex",
                "[0:v]" + f + "[a];[1:v]" + f + "[b];[a][b]psnr",
                "-frames:v", "1", "-f", "null", "-"));
        // If no line matches, ffmpeg made no comparison, and its output is reported instead.
        Matcher m = Pattern.compile("average:(inf|[0-9.]+)").matcher(out);
        if (!m.find()) {
            throw new IOException("no psnr in: " + out);
        }
        return m.group(1).equals("inf") ? Double.POSITIVE_INFINITY : Double.parseDouble(m.group(1));
    }

    private static String run(List<String> cmd) throws IOException {
        // ffmpeg logs to stderr, which is merged here so that psnr can read it.
        Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a full pipe cannot block the process.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", cmd) + ": " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }
}
