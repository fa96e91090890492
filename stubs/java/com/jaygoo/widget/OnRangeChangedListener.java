// Stand-in for RangeSeekBar's OnRangeChangedListener (written for this app's calls).
package com.jaygoo.widget;

/**
 * Stand-in for RangeSeekBar's OnRangeChangedListener.
 */
public interface OnRangeChangedListener {

    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
