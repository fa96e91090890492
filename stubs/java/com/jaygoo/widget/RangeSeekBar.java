// Stand-in for RangeSeekBar's RangeSeekBar (written for this app's calls).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for RangeSeekBar's RangeSeekBar: a single thumb (the left value) over the whole steps
 * 1..5; the right value stays at 5. Each step can show a drawable (setStepsDrawable).
 */
public class RangeSeekBar extends View {
    /**
     * In this stub the range is fixed at 1 to 5 with one thumb, and no XML attributes are read;
     * RangeSeekBar takes its mode and its min and max from attributes or setRange, with a default
     * range of 0 to 100.
     */
    private static final float MIN = 1f;
    private static final float MAX = 5f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final List<Drawable> steps = new ArrayList<>();
    private float leftValue = MIN;
    private final float rightValue = MAX;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        leftValue = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onRangeChanged(this, leftValue, rightValue, false);
        }
    }

    public void setStepsDrawable(List<Integer> stepsDrawable) {
        steps.clear();
        for (Integer id : stepsDrawable) {
            steps.add(ContextCompat.getDrawable(getContext(), id));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    private float trackStart() {
        return getPaddingLeft() + 12 * density;
    }

    private float trackEnd() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float xOf(float value) {
        return trackStart() + (trackEnd() - trackStart()) * (value - MIN) / (MAX - MIN);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setColor(0xFFDDDDDD);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(trackStart(), cy, trackEnd(), cy, paint);
        int half = (int) (8 * density);
        for (int i = 0; i <= (int) (MAX - MIN); i++) {
            int x = (int) xOf(MIN + i);
            Drawable step = i < steps.size() ? steps.get(i) : null;
            if (step != null) {
                step.setBounds(x - half, (int) cy - half, x + half, (int) cy + half);
                step.draw(canvas);
            } else {
                canvas.drawCircle(x, cy, 4 * density, paint);
            }
        }
        paint.setColor(0xFF3F7FFF);
        canvas.drawCircle(xOf(leftValue), cy, 10 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 拖动左值，按整档取值 */
    private void moveTo(float x) {
        float value = MIN + (x - trackStart()) / (trackEnd() - trackStart()) * (MAX - MIN);
        value = Math.round(Math.max(MIN, Math.min(MAX, value)));
        if (value != leftValue) {
            leftValue = value;
            invalidate();
            if (listener != null) {
                listener.onRangeChanged(this, leftValue, rightValue, true);
            }
        }
    }
}
