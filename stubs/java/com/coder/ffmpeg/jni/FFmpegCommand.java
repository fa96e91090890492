// Stand-in for com.coder.ffmpeg's FFmpegCommand: runs Debian's ffmpeg (stubffmpeg.FFmpegRunner) in the
// caller's thread and reports through the CommonCallBack.
package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.CommonCallBack;

import java.util.Arrays;

import stubffmpeg.FFmpegRunner;

public class FFmpegCommand {

    /** cmd: ffmpeg arguments without the program name. Blocks until ffmpeg ends. */
    public static void runCmd(String[] cmd, final CommonCallBack callBack) {
        callBack.onStart();
        FFmpegRunner.Result result = FFmpegRunner.run(Arrays.asList(cmd), 0,
                (time, duration) -> callBack.onProgress(duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0, time));
        if (result.code == 0) {
            callBack.onComplete();
        } else {
            callBack.onError(result.code, result.message);
        }
    }
}
