// Stand-in for io.microshow.rxffmpeg's RxFFmpegProgress: one progress report of a running command.
package io.microshow.rxffmpeg;

public class RxFFmpegProgress {
    /** 0..100 */
    public final int progress;
    /** Output time written so far, microseconds. */
    public final long progressTime;

    public RxFFmpegProgress(int progress, long progressTime) {
        this.progress = progress;
        this.progressTime = progressTime;
    }
}
