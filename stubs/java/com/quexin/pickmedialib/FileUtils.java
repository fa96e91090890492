// Stand-in for pickmedialib's FileUtils: folder and file helpers on paths.
package com.quexin.pickmedialib;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class FileUtils {
    private static final Random RANDOM = new Random();

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createFolder(String path) {
        File folder = new File(path);
        return folder.isDirectory() || folder.mkdirs();
    }

    /** Time stamp plus a random number, e.g. "20240101123045_4821". */
    public static String getRandomFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + "_" + (1000 + RANDOM.nextInt(9000));
    }

    public static boolean delFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Creates the file (and its folder) if missing. */
    public static File createFile(String path) {
        File file = new File(path);
        createFolder(file.getParent());
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
