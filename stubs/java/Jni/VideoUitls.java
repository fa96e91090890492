// Stand-in for the VideoHandle library's Jni.VideoUitls: media facts read with Debian's ffprobe.
package Jni;

import stubffmpeg.FFmpegRunner;

public class VideoUitls {

    /** Duration of the file in microseconds (the unit EpEditor.execCmd takes), 0 when unknown. */
    public static long getDuration(String url) {
        return FFmpegRunner.durationUs(url);
    }
}
