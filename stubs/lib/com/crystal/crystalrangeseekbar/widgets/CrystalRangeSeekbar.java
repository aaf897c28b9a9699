// Stand-in for CrystalRangeSeekbar's CrystalRangeSeekbar: a bar with two draggable thumbs selecting
// a whole-number range inside min..max.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;

public class CrystalRangeSeekbar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private float minValue = 0;
    private float maxValue = 100;
    private float selectedMin = 0;
    private float selectedMax = 100;
    // 1 while the min thumb is dragged, 2 for the max thumb, 0 otherwise.
    private int dragged;
    private OnRangeSeekbarChangeListener listener;

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In this stub only the base View reads attrs, whereas the library also takes min_value
        // and max_value from the layout, so here the range comes only from the setters.
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinStartValue(float minStartValue) {
        selectedMin = minStartValue;
    }

    public void setMaxStartValue(float maxStartValue) {
        selectedMax = maxStartValue;
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.listener = listener;
        notifyChanged();
    }

    /** Clamps the selection into min..max, redraws and reports it. */
    public void apply() {
        selectedMin = Math.round(Math.max(minValue, Math.min(selectedMin, maxValue)));
        selectedMax = Math.round(Math.max(selectedMin, Math.min(selectedMax, maxValue)));
        invalidate();
        notifyChanged();
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.valueChanged(Math.round(selectedMin), Math.round(selectedMax));
        }
    }

    private float left() {
        return getPaddingLeft() + radius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - radius;
    }

    private float toX(float value) {
        float span = maxValue - minValue;
        return left() + (span == 0 ? 0 : (value - minValue) / span * (right() - left()));
    }

    private float toValue(float x) {
        float width = right() - left();
        return Math.round(minValue + (width <= 0 ? 0 : (x - left()) / width * (maxValue - minValue)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float minX = toX(selectedMin);
        float maxX = toX(selectedMax);
        paint.setStrokeWidth(radius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), y, right(), y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(minX, y, maxX, y, paint);
        canvas.drawCircle(minX, y, radius, paint);
        canvas.drawCircle(maxX, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(selectedMin));
                float toMax = Math.abs(x - toX(selectedMax));
                // Overlapping thumbs: a touch right of them takes the max thumb.
                dragged = toMin < toMax || (toMin == toMax && x < toX(selectedMax)) ? 1 : 2;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float value = toValue(x);
                if (dragged == 1) {
                    value = Math.max(minValue, Math.min(value, selectedMax));
                    if (value != selectedMin) {
                        selectedMin = value;
                        invalidate();
                        notifyChanged();
                    }
                } else if (dragged == 2) {
                    value = Math.max(selectedMin, Math.min(value, maxValue));
                    if (value != selectedMax) {
                        selectedMax = value;
                        invalidate();
                        notifyChanged();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = 0;
                break;
        }
        return true;
    }
}
