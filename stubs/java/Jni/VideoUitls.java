// Stand-in for EpMedia's Jni.VideoUitls: media facts read with Debian's ffprobe.
package Jni;

import stubffmpeg.FFmpegRunner;

public class VideoUitls {

    /** Duration of the file in microseconds (the unit Jni.FFmpegCmd.exec takes), 0 when unknown. */
    public static long getDuration(String url) {
        return FFmpegRunner.durationUs(url);
    }
}
