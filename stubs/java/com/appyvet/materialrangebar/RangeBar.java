/*
 * Stand-in for the MaterialRangeBar library (com.appyvet.materialrangebar); holds only the members
 * this app calls.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over the whole numbers from tickStart to tickEnd with a left and a right pin. Every change
 * of the ticks or pins, from code or by dragging, is reported to the listener.
 */
public class RangeBar extends View {

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }

    private int tickStart = 0;
    private int tickEnd = 5;
    private int left = tickStart;
    private int right = tickEnd;
    private OnRangeBarChangeListener listener;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(2 * density);
        pinPaint.setColor(Color.parseColor("#0288D1"));
        pinPaint.setStrokeWidth(4 * density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the lowest value; the pins move to the ends of the new range. */
    public void setTickStart(int tickStart) {
        this.tickStart = tickStart;
        this.tickEnd = Math.max(tickEnd, tickStart);
        setPins(this.tickStart, this.tickEnd);
    }

    /** Sets the highest value; the pins move to the ends of the new range. */
    public void setTickEnd(int tickEnd) {
        this.tickEnd = tickEnd;
        this.tickStart = Math.min(tickStart, tickEnd);
        setPins(this.tickStart, this.tickEnd);
    }

    public void setRangePinsByValue(int leftValue, int rightValue) {
        setPins(leftValue, rightValue);
    }

    /** Single-pin use: the value is held by the right pin, the left one stays at the start. */
    public void setSeekPinByValue(int value) {
        setPins(tickStart, value);
    }

    private void setPins(int leftValue, int rightValue) {
        left = clamp(Math.min(leftValue, rightValue));
        right = clamp(Math.max(leftValue, rightValue));
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, left - tickStart, right - tickStart,
                    String.valueOf(left), String.valueOf(right));
        }
    }

    private int clamp(int value) {
        return Math.max(tickStart, Math.min(tickEnd, value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (48 * density), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    private float xOf(int value) {
        float start = getPaddingLeft() + 12 * density;
        float width = getWidth() - getPaddingRight() - 12 * density - start;
        return tickEnd == tickStart ? start : start + width * (value - tickStart) / (tickEnd - tickStart);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        canvas.drawLine(xOf(tickStart), y, xOf(tickEnd), y, trackPaint);
        canvas.drawLine(xOf(left), y, xOf(right), y, pinPaint);
        canvas.drawCircle(xOf(left), y, 8 * density, pinPaint);
        canvas.drawCircle(xOf(right), y, 8 * density, pinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                float start = xOf(tickStart);
                float end = xOf(tickEnd);
                int value = end == start ? tickStart
                        : Math.round(tickStart + (event.getX() - start) / (end - start) * (tickEnd - tickStart));
                value = clamp(value);
                // The nearer pin follows the finger.
                if (Math.abs(value - left) < Math.abs(value - right)) {
                    if (value != left) setPins(value, right);
                } else if (value != right) {
                    setPins(left, value);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
