// Stand-in for EpMedia's Jni.FFmpegCmd: runs one ffmpeg command given as its argument list (the program
// name first, the output path last) through VideoHandle.EpEditor's runner, so no argument is split.
package Jni;

import java.util.Arrays;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

public class FFmpegCmd {
    /** duration: of the input in microseconds, for the progress reports. */
    public static void exec(String[] cmds, long duration, OnEditorListener listener) {
        EpEditor.start(Arrays.asList(cmds).subList(1, cmds.length), duration, cmds[cmds.length - 1], listener);
    }
}
