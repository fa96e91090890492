// Stand-in for com.coder.ffmpeg's FFmpegUtils: builds the ffmpeg arguments FFmpegCommand.runCmd runs.
package com.coder.ffmpeg.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FFmpegUtils {

    /** Converts srcFile into the container the extension of targetFile names (ffmpeg picks it from the name). */
    public static String[] transformVideo(String srcFile, String targetFile) {
        List<String> cmd = new ArrayList<>(Arrays.asList("-y", "-i", srcFile));
        String ext = targetFile.substring(targetFile.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ext.equals("mpeg") || ext.equals("mpg")) {
            // MPEG-1 video takes only the standard frame rates
            cmd.addAll(Arrays.asList("-r", "30"));
        }
        cmd.add(targetFile);
        return cmd.toArray(new String[0]);
    }
}
