// Stand-in for pickmedialib's ImageUtils: view snapshots, layering two bitmaps and saving a PNG.
package com.quexin.pickmedialib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** foreground drawn over background, stretched to its size. */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, null, new Rect(0, 0, background.getWidth(), background.getHeight()), null);
        return result;
    }

    /** What the view shows, at its laid-out size. */
    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Saves bitmap as a PNG in dir, adds it to the media store; its path, null when writing failed. */
    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir) {
        FileUtils.createFolder(dir);
        File file = new File(dir, "img_" + FileUtils.getRandomFileName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        MediaUtils.refreshSystemMedia(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }
}
