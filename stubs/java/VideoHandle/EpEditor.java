// Stand-in for VideoHandle's EpEditor: runs Debian's ffmpeg (stubffmpeg.FFmpegRunner) on a worker thread
// with arguments built from the edit; onSuccess when ffmpeg exits with 0 and wrote the output, else onFailure.
package VideoHandle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubffmpeg.FFmpegRunner;

public class EpEditor {

    public enum PTS {
        VIDEO, AUDIO, ALL
    }

    /**
     * Keeps only the output path, unlike EpMedia's OutputOption, which also sets width, height,
     * frame rate and bit rate.
     */
    public static class OutputOption {
        final String outPath;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }
    }

    /** Applies the clip, crop, rotation and drawn pictures of video, in that order. */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> args = new ArrayList<>();
        long durationUs = 0;
        if (video.clipDuration > 0) {
            args.addAll(Arrays.asList("-ss", String.valueOf(video.clipStart), "-t", String.valueOf(video.clipDuration)));
            durationUs = (long) (video.clipDuration * 1000000);
        }
        args.addAll(Arrays.asList("-i", video.videoPath));
        for (EpDraw draw : video.draws) {
            args.addAll(Arrays.asList("-i", draw.picPath));
        }
        List<String> filters = new ArrayList<>();
        if (video.isCrop) {
            // the encoder needs even sizes
            filters.add("crop=" + ((int) video.cropWidth & ~1) + ":" + ((int) video.cropHeight & ~1) + ":"
                    + (int) video.cropX + ":" + (int) video.cropY);
        }
        if (video.rotation == 90) {
            filters.add("transpose=2");
        } else if (video.rotation == 180) {
            filters.add("transpose=1,transpose=1");
        } else if (video.rotation == 270) {
            filters.add("transpose=1");
        }
        if (video.isFlip) {
            filters.add("hflip");
        }
        if (!filters.isEmpty() || !video.draws.isEmpty()) {
            StringBuilder graph = new StringBuilder("[0:v]").append(filters.isEmpty() ? "null" : String.join(",", filters))
                    .append("[v0]");
            for (int i = 0; i < video.draws.size(); i++) {
                EpDraw draw = video.draws.get(i);
                graph.append(";[").append(i + 1).append(":v]scale=").append(Math.max(1, (int) draw.picWidth)).append(':')
                        .append(Math.max(1, (int) draw.picHeight)).append("[d").append(i).append("];[v").append(i)
                        .append("][d").append(i).append("]overlay=").append(draw.picX).append(':').append(draw.picY)
                        .append("[v").append(i + 1).append(']');
            }
            args.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[v" + video.draws.size() + "]",
                    "-map", "0:a?"));
        }
        args.add(output.outPath);
        start(args, durationUs, output.outPath, listener);
    }

    /** Plays the video (and its audio, if it has any) times as fast. */
    public static void changePTS(final String videoin, final String out, final float times, final PTS pts,
                                 final OnEditorListener listener) {
        new Thread(() -> {
            List<String> args = new ArrayList<>(Arrays.asList("-i", videoin));
            if (pts != PTS.AUDIO) {
                args.addAll(Arrays.asList("-filter:v", "setpts=PTS/" + times));
            }
            if (pts != PTS.VIDEO && FFmpegRunner.hasAudio(videoin)) {
                args.addAll(Arrays.asList("-filter:a", atempo(times)));
            }
            args.add(out);
            run(args, (long) (FFmpegRunner.durationUs(videoin) / times), out, listener);
        }).start();
    }

    /** atempo takes 0.5..2 per stage, so larger changes are chained. */
    private static String atempo(float times) {
        List<String> stages = new ArrayList<>();
        while (times > 2f) {
            stages.add("atempo=2.0");
            times /= 2f;
        }
        while (times < 0.5f) {
            stages.add("atempo=0.5");
            times *= 2f;
        }
        stages.add("atempo=" + times);
        return String.join(",", stages);
    }

    /** Runs ffmpeg with args (without the program name) on a worker thread; Jni.FFmpegCmd runs through it too. */
    public static void start(final List<String> args, final long durationUs, final String outPath,
                              final OnEditorListener listener) {
        new Thread(() -> run(args, durationUs, outPath, listener)).start();
    }

    private static void run(List<String> args, long durationUs, String outPath, final OnEditorListener listener) {
        FFmpegRunner.Result result = FFmpegRunner.run(args, durationUs, (time, duration) -> {
            if (duration > 0) {
                listener.onProgress(Math.min(1f, time / (float) duration));
            }
        });
        if (result.code == 0 && new File(outPath).exists()) {
            listener.onProgress(1f);
            listener.onSuccess();
        } else {
            listener.onFailure();
        }
    }
}
