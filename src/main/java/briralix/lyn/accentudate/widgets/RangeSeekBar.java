/*
 * Draws a horizontal track with two round thumbs and lets the user drag either one to pick a
 * sub-range between fixed bounds given to the constructor. Positions live as fractions 0..1 in
 * normalizedMinValue and normalizedMaxValue, kept so that min never exceeds max. normalize and
 * denormalize convert to and from the bounds' type, while normalizedToScreen and
 * screenToNormalized convert to and from pixels. A touch down picks the nearer thumb, each move
 * sets that thumb and reports both values to the listener, and up or cancel ends the drag.
 */
package briralix.lyn.accentudate.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that selects a range between an absolute minimum and maximum. Values are
 * held normalized (0..1) and handed out in the type of the bounds.
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Told of every change the user makes by dragging a thumb. */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Only user drags call this; setSelectedMinValue and setSelectedMaxValue don't.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int LINE_COLOR = Color.LTGRAY;
    private static final int RANGE_COLOR = 0xFF33B5E5;

    /**
     * Kept only for its runtime type, which decides what denormalize returns.
     */
    private final T absoluteMinValue;
    private final double absoluteMin;
    private final double absoluteMax;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float thumbRadius;
    /**
     * Sizes given in dp are turned into pixels; at density 2 the thumb radius is 24 px and the
     * track 8 px high.
     */
    private final float lineHeight;

    /** Which thumb a touch moves: TRUE the min thumb, FALSE the max thumb, null none. */
    private Boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMin = absoluteMinValue.doubleValue();
        this.absoluteMax = absoluteMaxValue.doubleValue();
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 12 * density;
        lineHeight = 4 * density;
        setFocusable(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Clamped to the absolute bounds and to the selected maximum. */
    public void setSelectedMinValue(T value) {
        setNormalizedMinValue(normalize(value));
    }

    /** Clamped to the absolute bounds and to the selected minimum. */
    public void setSelectedMaxValue(T value) {
        setNormalizedMaxValue(normalize(value));
    }

    private void setNormalizedMinValue(double value) {
        // Example: with max at 0.6, a min of 0.8 becomes 0.6, so the thumbs meet rather than
        // cross, and the result also stays within 0..1.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    private void setNormalizedMaxValue(double value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        invalidate();
    }

    private double normalize(T value) {
        // Equal bounds would divide by zero, so every value maps to 0.
        if (absoluteMax == absoluteMin) {
            return 0d;
        }
        // Example: with bounds 18 and 99, the value 30 gives (30 - 18) / 81, about 0.148; values
        // outside the bounds fall outside 0..1 until the setters clamp them.
        return (value.doubleValue() - absoluteMin) / (absoluteMax - absoluteMin);
    }

    /** A normalized value as a value of the bounds' type; whole-number types are rounded. */
    @SuppressWarnings("unchecked")
    private T denormalize(double normalized) {
        double v = absoluteMin + normalized * (absoluteMax - absoluteMin);
        // Example: 0.5 between 18 and 99 is 58.5, which Math.round makes 59 for an Integer bar.
        if (absoluteMinValue instanceof Integer) return (T) Integer.valueOf((int) Math.round(v));
        if (absoluteMinValue instanceof Long) return (T) Long.valueOf(Math.round(v));
        if (absoluteMinValue instanceof Short) return (T) Short.valueOf((short) Math.round(v));
        if (absoluteMinValue instanceof Byte) return (T) Byte.valueOf((byte) Math.round(v));
        if (absoluteMinValue instanceof Float) return (T) Float.valueOf((float) v);
        return (T) Double.valueOf(v);
    }

    private float normalizedToScreen(double normalized) {
        // Thumb centres are inset by the radius so a whole thumb fits at each end: with width 500
        // and radius 24, 0 lands at 24 and 1 at 476.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // A view too narrow for two thumbs, or not yet laid out, maps every touch to 0.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - thumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 200 dp wide and one thumb diameter plus vertical padding high, unless the parent's spec
        // says otherwise.
        int width = resolveSize((int) (200 * density), widthMeasureSpec);
        int height = resolveSize((int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(LINE_COLOR);
        canvas.drawRect(thumbRadius, centerY - lineHeight / 2, getWidth() - thumbRadius,
                centerY + lineHeight / 2, paint);

        paint.setColor(RANGE_COLOR);
        canvas.drawRect(minX, centerY - lineHeight / 2, maxX, centerY + lineHeight / 2, paint);
        canvas.drawCircle(minX, centerY, thumbRadius, paint);
        canvas.drawCircle(maxX, centerY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed while the bar is disabled.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float minX = normalizedToScreen(normalizedMinValue);
                float distanceMin = Math.abs(x - minX);
                float distanceMax = Math.abs(x - normalizedToScreen(normalizedMaxValue));
                // Thumbs on top of each other: the side of the touch decides.
                draggingMin = distanceMin < distanceMax || (distanceMin == distanceMax && x < minX);
                setPressed(true);
                // Keeps a surrounding list from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The chosen thumb jumps to the touch point on the down event itself.
                trackTouch(event);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (draggingMin != null) {
                    trackTouch(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingMin = null;
                setPressed(false);
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(MotionEvent event) {
        double value = screenToNormalized(event.getX());
        // The unboxing is reached only after ACTION_DOWN has set draggingMin, since both callers
        // run only then.
        if (draggingMin) {
            setNormalizedMinValue(value);
        } else {
            setNormalizedMaxValue(value);
        }
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, denormalize(normalizedMinValue),
                    denormalize(normalizedMaxValue));
        }
    }
}
