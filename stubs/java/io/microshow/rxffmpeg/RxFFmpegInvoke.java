// Stand-in for io.microshow.rxffmpeg's RxFFmpegInvoke: runs Debian's ffmpeg (stubffmpeg.FFmpegRunner) on
// Schedulers.io() and reads media info with ffprobe.
package io.microshow.rxffmpeg;

import java.util.Arrays;
import java.util.Locale;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import stubffmpeg.FFmpegRunner;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** command: ffmpeg arguments without the program name. Emits progress, completes on exit code 0. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(final String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            FFmpegRunner.Result result = FFmpegRunner.run(Arrays.asList(command), 0, (time, duration) ->
                    emitter.onNext(new RxFFmpegProgress(duration > 0 ? (int) Math.min(100, time * 100 / duration) : 0, time)));
            if (result.code == 0) {
                emitter.onComplete();
            } else {
                emitter.onError(new RuntimeException(result.message));
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }

    /**
     * ';'-separated key=value items from ffprobe: duration ("12000 ms"), videostream_codecpar_bit_rate
     * ("1200 kb/s"), videostream_r_frame_rate ("25.00 fps"), width and height; a key ffprobe has no value
     * for is left out.
     */
    public String getMediaInfo(String path) {
        String out = FFmpegRunner.probe("-select_streams", "v:0", "-show_entries",
                "format=duration:stream=width,height,bit_rate,r_frame_rate", "-of", "default=nw=1", path);
        StringBuilder info = new StringBuilder("filename=").append(path).append(';');
        for (String line : out.split("\n")) {
            String[] kv = line.trim().split("=", 2);
            if (kv.length < 2 || kv[1].equals("N/A") || kv[1].isEmpty()) {
                continue;
            }
            try {
                switch (kv[0]) {
                    case "duration":
                        info.append("duration=").append(Math.round(Double.parseDouble(kv[1]) * 1000)).append(" ms;");
                        break;
                    case "bit_rate":
                        info.append("videostream_codecpar_bit_rate=").append(Long.parseLong(kv[1]) / 1000).append(" kb/s;");
                        break;
                    case "r_frame_rate":
                        String[] f = kv[1].split("/");
                        double fps = Double.parseDouble(f[0]) / (f.length > 1 ? Double.parseDouble(f[1]) : 1);
                        info.append("videostream_r_frame_rate=").append(String.format(Locale.US, "%.2f", fps)).append(" fps;");
                        break;
                    case "width":
                    case "height":
                        info.append("videostream_codecpar_").append(kv[0]).append('=').append(kv[1]).append(';');
                        break;
                }
            } catch (NumberFormatException ignored) {
                // a value ffprobe could not give as a number is left out
            }
        }
        return info.toString();
    }
}
