// Stand-in for MagicShow's StickerUtils (written for this app's calls).
package com.zero.magicshow.stickers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * Stand-in for MagicShow's StickerUtils: turns a drawable or a text into a sticker on a StickerView.
 */
public final class StickerUtils {

    private StickerUtils() {
    }

    public static void addSticker(StickerView stickerView, int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(stickerView.getContext(), drawableRes);
        if (drawable == null) {
            return;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 200;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        stickerView.addSticker(bitmap);
    }

    /**
     * @param alpha 0..1, applied on top of the colour's own alpha
     */
    public static void addTextSticker(StickerView stickerView, String text, int color, Typeface typeface, float alpha) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(Math.round(Color.alpha(color) * Math.max(0f, Math.min(1f, alpha))));
        paint.setTypeface(typeface);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                stickerView.getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = paint.getFontMetrics();
        int padding = 8;
        int width = (int) Math.ceil(paint.measureText(text)) + padding * 2;
        int height = (int) Math.ceil(fm.bottom - fm.top) + padding * 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, padding, padding - fm.top, paint);
        stickerView.addSticker(bitmap);
    }
}
