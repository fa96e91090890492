/*
 * Records microphone audio as AAC in an MPEG-4 container into the file set beforehand, keeping one
 * MediaRecorder between startRecorder and stopRecording. setMyRecAudioFile must come before
 * startRecorder. stopRecording releases the recorder, so the next start builds a fresh one.
 */
package minimal.projection.reight.util;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音
 */
public class RecordUtils {
    private File myRecAudioFile;
    private MediaRecorder mediaRecorder;

    public void setMyRecAudioFile(File file) {
        myRecAudioFile = file;
    }

    public boolean startRecorder() {
        try {
            mediaRecorder = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, then prepare and start. Any other order throws IllegalStateException.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(myRecAudioFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure, including a null file, the half-built recorder is released and the
            // field cleared, so a later stopRecording does nothing.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
            return false;
        }
    }

    public void stopRecording() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音时间太短时 stop 会抛异常
            e.printStackTrace();
        }
        // Released even when stop threw, so the microphone is always freed.
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
