// Stand-in for io.microshow.rxffmpeg's RxFFmpegCommandList: the arguments of one ffmpeg run, outputs overwritten.
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

public class RxFFmpegCommandList {
    private final List<String> args = new ArrayList<>();

    /**
     * RxFFmpeg's list starts with "ffmpeg", "-y"; this one omits "ffmpeg".
     */
    public RxFFmpegCommandList() {
        args.add("-y");
    }

    public RxFFmpegCommandList append(String s) {
        args.add(s);
        return this;
    }

    public String[] build() {
        return args.toArray(new String[0]);
    }
}
