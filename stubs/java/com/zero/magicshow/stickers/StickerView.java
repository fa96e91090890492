// Stand-in for MagicShow's StickerView (written for this app's calls).
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicShow's StickerView: holds picture and text stickers, each drawn centred and
 * shrunk to fit 80% of the view. createBitmap() draws only the stickers, at the view's size, and
 * may run off the main thread.
 */
public class StickerView extends View {
    private final List<Bitmap> stickers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    /** 锁定时贴纸不可编辑（此替代实现的贴纸本就不可拖动） */
    private boolean locked;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isNoneSticker() {
        synchronized (stickers) {
            return stickers.isEmpty();
        }
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void removeAllStickers() {
        synchronized (stickers) {
            stickers.clear();
        }
        invalidate();
    }

    void addSticker(Bitmap sticker) {
        synchronized (stickers) {
            stickers.add(sticker);
        }
        invalidate();
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight());
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas, getWidth(), getHeight());
    }

    private void drawStickers(Canvas canvas, int width, int height) {
        synchronized (stickers) {
            for (Bitmap sticker : stickers) {
                float scale = Math.min(1f, Math.min(width * 0.8f / sticker.getWidth(),
                        height * 0.8f / sticker.getHeight()));
                float w = sticker.getWidth() * scale;
                float h = sticker.getHeight() * scale;
                dst.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
                canvas.drawBitmap(sticker, null, dst, paint);
            }
        }
    }
}
