/*
 * A repeating ValueAnimator drives the arc's start angle: each frame stores the new angle and
 * invalidates, and onDraw paints the arc at that angle. The arc's size and stroke follow the
 * view's current size, so it scales with the layout. The animator keeps running until
 * stopAnimation is called; the view never stops it on its own.
 */
package com.syvodor.luckfind.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的转圈动画：一段 270° 的圆弧，startAnimation() 后每秒转一圈
 */
public class AppPageLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Start angle in degrees, 0 to 360. The update listener writes it and onDraw reads it.
     */
    private float angle;
    private ValueAnimator animator;

    public AppPageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFF2D7FF9);
    }

    public void startAnimation() {
        // Cancels any running animator first, so repeated calls never leave two animators driving
        // angle.
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // With linear timing over 1000 ms, elapsed time maps straight to degrees: 250 ms
                // in gives 90°.
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The side of a square that fits inside the padded area. A zero or negative side, e.g.
        // before layout, draws nothing.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        // The stroke is a tenth of the side: a 100 px side gives a 10 px stroke.
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        // Centres the square in the padded area and insets it by half the stroke, because the
        // stroke is drawn centred on the path. With a side of 100 and a stroke of 10, the oval is
        // 90 wide, so the outer edge of the line stays inside the 100 px square.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2;
        arcRect.set(left, top, left + size - stroke, top + size - stroke);
        // useCenter false draws only the curve, not a pie wedge.
        canvas.drawArc(arcRect, angle, 270f, false, paint);
    }
}
