// Stand-in for com.coder.ffmpeg's CommonCallBack: FFmpegCommand.runCmd reports through it in the caller's thread.
package com.coder.ffmpeg.call;

public interface CommonCallBack {
    void onStart();

    void onComplete();

    void onCancel();

    void onError(int errorCode, String errorMsg);

    /** progress 0..100, pts: output time written so far in microseconds. */
    void onProgress(int progress, long pts);
}
