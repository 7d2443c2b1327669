/*
 * Lays out children like a LinearLayout and grows while pressed. A down touch animates scaleX and
 * scaleY from startScale to finalScale over animDuration milliseconds. An up or cancel animates
 * them back to startScale from their current value. One animator is tracked at a time: starting
 * either animation cancels the one in progress, and listeners clear the field when a set ends or
 * is cancelled. The first measure records the view's size, and the first layout records its
 * visible bounds scaled by both factors.
 */
package briralix.lyn.accentudate.widgets.reactionpopup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class PopoutLayout extends LinearLayout {

    private Rect startBounds;
    private Rect finalBounds;
    private float startScale = 1f;
    /**
     * This is the scale reached while pressed; at 1.2 a 100 px wide view draws 120 px wide.
     */
    private float finalScale = 1.2f;
    private int initialWidth;
    private int initialHeight;
    private Animator mCurrentAnimator;
    private long animDuration = 250;

    public PopoutLayout(Context context) {
        super(context);
        init();
    }

    public PopoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopoutLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PopoutLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Zero means not yet recorded, so the first nonzero measured size is kept and later
        // measure passes leave it alone.
        if (initialWidth == 0) {
            initialWidth = getMeasuredWidth();
        }

        if (initialHeight == 0) {
            initialHeight = getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // startBounds doubles as a flag, so the bounds are taken on the first layout only. With
        // startScale at 1 the first scale call leaves startBounds as the visible rect.
        if (startBounds == null) {
            startBounds = new Rect();
            finalBounds = new Rect();

            getGlobalVisibleRect(startBounds);
            finalBounds.set(startBounds);

            scale(startBounds, startScale);
            scale(finalBounds, finalScale);

            Log.d(PopoutLayout.class.getName(), "Start bounds x: " + startBounds.left + ", y:" + startBounds.top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onTouchCancelAnimation();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Cancelling the old set fires its cancel listener, which clears the field before the new set
     * is stored.
     */
    protected void onTouchAnimation() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        // Scale the view up from startScale to finalScale on both axes
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(PopoutLayout.this, View.SCALE_X, startScale, finalScale))
                .with(ObjectAnimator.ofFloat(PopoutLayout.this, View.SCALE_Y, startScale, finalScale));

        set.setDuration(animDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });

        set.start();
        mCurrentAnimator = set;
    }

    private void onTouchCancelAnimation() {
        if (mCurrentAnimator != null) {
            mCurrentAnimator.cancel();
        }

        AnimatorSet set = new AnimatorSet();
        // Only end values are given, so each animator starts from the current scale. Releasing
        // mid-grow shrinks back from the partial size instead of jumping to finalScale first.
        set.play(ObjectAnimator.ofFloat(PopoutLayout.this, View.SCALE_X, startScale))
                .with(ObjectAnimator.ofFloat(PopoutLayout.this, View.SCALE_Y, startScale));

        set.setDuration(animDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mCurrentAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mCurrentAnimator = null;
            }
        });

        set.start();
        mCurrentAnimator = set;
    }

    private void init() {
        // Pivots are in pixels from the view's top-left corner, so scaling expands around the
        // point 50, 120 rather than the center.
        setPivotX(50f);
        setPivotY(120f);
    }

    // Grows the rect around its center by the given factor
    private void scale(Rect bounds, float factor) {
        float xScale = (float) (bounds.right - bounds.left);
        float yScale = (float) (bounds.bottom - bounds.top);
        // For a 100 by 40 rect and a factor of 1.2, the offsets are 10 and 4, so the rect becomes
        // 120 by 48. Each edge is truncated back to int after the float arithmetic.
        float heightOffset = yScale * (factor - 1) / 2f;
        float widthOffset = xScale * (factor - 1) / 2f;
        bounds.top -= heightOffset;
        bounds.bottom += heightOffset;
        bounds.left -= widthOffset;
        bounds.right += widthOffset;
    }
}
