// Stand-in for RxFFmpeg (io.microshow.rxffmpeg.RxFFmpegCommandList, not served): an ffmpeg
// command line that starts with "ffmpeg -y", as the library's list does.
package io.microshow.rxffmpeg;

import java.util.ArrayList;

public class RxFFmpegCommandList extends ArrayList<String> {

    public RxFFmpegCommandList() {
        super();
        this.add("ffmpeg");
        this.add("-y");
    }

    public RxFFmpegCommandList append(String s) {
        this.add(s);
        return this;
    }

    public String[] build() {
        return this.toArray(new String[0]);
    }
}
