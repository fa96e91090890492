// Stand-in for com.rangebar's VideoCropSeekBar (written for this app's calls).
package com.rangebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video trim bar of the video casting screen: a TimeRangeBar in milliseconds over
 * frames of the video; leftSlideSecond / rightSlideSecond are the chosen start and end.
 */
public class VideoCropSeekBar extends TimeRangeBar {
    private static final int FRAME_COUNT = 8;
    private final RectF frameRect = new RectF();
    private List<Bitmap> frames = new ArrayList<>();

    public VideoCropSeekBar(Context context) {
        super(context);
    }

    public VideoCropSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getLeftSlideSecond() {
        return mLeftProgress;
    }

    public long getRightSlideSecond() {
        return mRightProgress;
    }

    /**
     * 可选范围为 0..interval 毫秒，并选中全部
     */
    public void setCropMaxInterval(long interval) {
        setMaxValue((int) interval);
        setLeftProgress(0);
        setRightProgress((int) interval);
    }

    /**
     * 后台读取视频帧作为底图；时长未设置时以视频时长为准
     */
    public void setVideoUri(Uri uri) {
        Context context = getContext().getApplicationContext();
        new Thread(() -> {
            List<Bitmap> list = new ArrayList<>();
            long duration = 0;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(context, uri);
                String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = value == null ? 0 : Long.parseLong(value);
                for (int i = 0; i < FRAME_COUNT; i++) {
                    Bitmap frame = retriever.getFrameAtTime(duration * 1000 * i / FRAME_COUNT,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    if (frame != null) {
                        int height = 120;
                        int width = Math.max(1, frame.getWidth() * height / Math.max(1, frame.getHeight()));
                        list.add(Bitmap.createScaledBitmap(frame, width, height, true));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            long videoDuration = duration;
            post(() -> {
                frames = list;
                if (mMaxValue <= 0 && videoDuration > 0) {
                    setCropMaxInterval(videoDuration);
                }
                invalidate();
            });
        }).start();
    }

    @Override
    protected void drawTrack(Canvas canvas) {
        if (frames.isEmpty()) {
            super.drawTrack(canvas);
            return;
        }
        float width = track.width() / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            frameRect.set(track.left + width * i, track.top, track.left + width * (i + 1), track.bottom);
            canvas.drawBitmap(frames.get(i), null, frameRect, null);
        }
    }
}
