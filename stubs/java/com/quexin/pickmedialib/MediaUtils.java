// Stand-in for pickmedialib's MediaUtils: media-store refresh and removal, time texts, and the audio files
// found on shared storage.
package com.quexin.pickmedialib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubffmpeg.FFmpegRunner;

public class MediaUtils {
    static final List<String> PICTURE_EXT = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp", "gif", "heic");
    static final List<String> VIDEO_EXT = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "flv", "m4v", "mpeg", "mpg",
            "webm", "ts", "wmv");
    static final List<String> AUDIO_EXT = Arrays.asList("mp3", "wav", "aac", "m4a", "amr", "flac", "ogg", "opus", "wma");

    public interface OnLoadListener {
        void onLoad(ArrayList<MediaModel> list);
    }

    public static void refreshSystemMedia(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void deleteVideo(Context context, String path) {
        delete(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, path);
    }

    public static void deletePicture(Context context, String path) {
        delete(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, path);
    }

    private static void delete(Context context, Uri uri, String path) {
        try {
            context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        } catch (SecurityException e) {
            // no entry of this app for the path (e.g. a failed output never scanned): nothing to remove
        }
    }

    /** Milliseconds as "mm:ss". */
    public static String updateTime2(long ms) {
        long sec = ms / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", sec / 60, sec % 60);
    }

    public static String updateTime2(int ms) {
        return updateTime2((long) ms);
    }

    /** prefix and the seconds from start to end, e.g. "裁剪时长：1分5秒". */
    public static String formatTimeUnit1(String prefix, int end, int start) {
        int sec = Math.max(0, end - start);
        return prefix + (sec >= 60 ? sec / 60 + "分" : "") + sec % 60 + "秒";
    }

    /** Lists the audio files under Music, Download, DCIM, Movies and Pictures, newest first, on the main thread. */
    public static void loadAudios(Context context, OnLoadListener listener) {
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            ArrayList<MediaModel> list = new ArrayList<>();
            for (File file : findFiles(AUDIO_EXT)) {
                MediaModel model = toModel(app, file);
                fillDetails(model, false);
                list.add(model);
            }
            new Handler(Looper.getMainLooper()).post(() -> listener.onLoad(list));
        }).start();
    }

    /** Files with one of the extensions in the shared folders (hidden ones skipped), newest first. */
    static List<File> findFiles(List<String> extensions) {
        List<File> files = new ArrayList<>();
        String[] dirs = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES};
        for (String dir : dirs) {
            walk(Environment.getExternalStoragePublicDirectory(dir), extensions, files);
        }
        Collections.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        return files;
    }

    private static void walk(File dir, List<String> extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (name.startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                walk(child, extensions, out);
            } else if (extensions.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                out.add(child);
            }
        }
    }

    static MediaModel toModel(Context context, File file) {
        MediaModel model = new MediaModel(file.getName(), file.getAbsolutePath(), "");
        model.setSize(Formatter.formatFileSize(context, file.length()));
        return model;
    }

    /** Duration (and for a video its shown width and height, turned by its rotation) read with ffprobe. */
    static void fillDetails(MediaModel model, boolean video) {
        model.setDurationV(FFmpegRunner.durationUs(model.getPath()) / 1000);
        if (video) {
            int w = 0;
            int h = 0;
            long rotation = 0;
            // lines such as "width=320", "rotation=-90" (display matrix) or "TAG:rotate=90" (older files)
            for (String line : FFmpegRunner.probe("-select_streams", "v:0", "-show_entries",
                    "stream=width,height:stream_tags=rotate:stream_side_data=rotation", "-of", "default=nw=1",
                    model.getPath()).split("\n")) {
                String key = line.substring(0, Math.max(0, line.indexOf('=')));
                long value = parse(line.substring(line.indexOf('=') + 1));
                if (key.equals("width")) {
                    w = (int) value;
                } else if (key.equals("height")) {
                    h = (int) value;
                } else if (key.endsWith("rotation") || key.endsWith("rotate")) {
                    rotation = value;
                }
            }
            boolean turned = rotation % 180 != 0;
            model.setWidth(turned ? h : w);
            model.setHeight(turned ? w : h);
        }
        model.setDuration(updateTime2(model.getDurationV()));
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
