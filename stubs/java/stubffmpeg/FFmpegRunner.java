// Helper shared by the FFmpeg front-end stand-ins (VideoHandle, io.microshow.rxffmpeg, com.coder.ffmpeg):
// runs Debian's /usr/bin/ffmpeg and /usr/bin/ffprobe as processes.
package stubffmpeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FFmpegRunner {
    public static final String FFMPEG = "/usr/bin/ffmpeg";
    public static final String FFPROBE = "/usr/bin/ffprobe";

    /** timeUs: output time written so far; durationUs: expected length, 0 when unknown. */
    public interface ProgressListener {
        void onProgress(long timeUs, long durationUs);
    }

    public static final class Result {
        public final int code;
        /** Last log line (the error on failure). */
        public final String message;

        Result(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    private FFmpegRunner() {
    }

    /**
     * Runs ffmpeg with args (no program name) in the calling thread, overwriting outputs. durationUs <= 0:
     * taken from the first "Duration:" the log prints. A process that cannot start gives code -1.
     */
    public static Result run(List<String> args, long durationUs, ProgressListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList(FFMPEG, "-y", "-nostdin", "-hide_banner", "-nostats",
                "-progress", "pipe:1"));
        cmd.addAll(args);
        String last = "";
        Process process = null;
        try {
            // log and progress share one pipe, read to the end, so the process never blocks
            process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    long time = parseLong(line.substring("out_time_us=".length()));
                    if (time >= 0 && listener != null) {
                        listener.onProgress(time, Math.max(durationUs, 0));
                    }
                } else if (durationUs <= 0 && line.trim().startsWith("Duration:")) {
                    durationUs = parseClockUs(line.trim().substring("Duration:".length()));
                } else if (!line.matches("[a-z0-9_]+=.*") && !line.trim().isEmpty()) {
                    last = line.trim();
                }
            }
            return new Result(process.waitFor(), last);
        } catch (IOException e) {
            return new Result(-1, String.valueOf(e.getMessage()));
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return new Result(-1, "interrupted");
        }
    }

    /** Runs ffprobe -v error with args; its output, "" on failure. */
    public static String probe(String... args) {
        List<String> cmd = new ArrayList<>(Arrays.asList(FFPROBE, "-v", "error"));
        cmd.addAll(Arrays.asList(args));
        StringBuilder out = new StringBuilder();
        try {
            Process process = new ProcessBuilder(cmd)
                    .redirectError(ProcessBuilder.Redirect.to(new File("/dev/null"))).start();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line).append('\n');
            }
            return process.waitFor() == 0 ? out.toString() : "";
        } catch (IOException e) {
            return "";
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return "";
        }
    }

    /** Container duration in microseconds, 0 when unknown. */
    public static long durationUs(String path) {
        String s = probe("-show_entries", "format=duration", "-of", "default=nw=1:nk=1", path).trim();
        try {
            return (long) (Double.parseDouble(s) * 1000000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean hasAudio(String path) {
        return !probe("-select_streams", "a", "-show_entries", "stream=index", "-of", "csv=p=0", path)
                .trim().isEmpty();
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** "00:01:02.50, start: ..." -> 62500000; 0 for N/A. */
    private static long parseClockUs(String s) {
        String[] hms = s.split(",")[0].trim().split(":");
        if (hms.length != 3) {
            return 0;
        }
        try {
            double sec = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2]);
            return (long) (sec * 1000000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
