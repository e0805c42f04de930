// Stand-in for StepView (not served by any registry): numbered circles with labels; steps up to the current one are highlighted, earlier ones ticked, and done(true) ticks all.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepView extends View {
    private static final int COLOR = 0xFF0288CE;

    public class State {
        private List<String> pending = new ArrayList<>();

        public State steps(List<String> steps) {
            pending = new ArrayList<>(steps);
            return this;
        }

        public void commit() {
            steps = pending;
            current = 0;
            done = false;
            invalidate();
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final State state = new State();
    private List<String> steps = new ArrayList<>();
    private int current;
    private boolean done;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public State getState() {
        return state;
    }

    /**
     * 0-based; the change is not animated in the stand-in.
     */
    public void go(int step, boolean animate) {
        current = step;
        invalidate();
    }

    public void done(boolean done) {
        this.done = done;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = steps.size();
        if (n == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float slot = (float) getWidth() / n;
        float r = 12 * density;
        float cy = r + 8 * density;
        for (int i = 0; i < n; i++) {
            float cx = slot * i + slot / 2;
            boolean reached = done || i <= current;
            paint.setColor(reached ? COLOR : Color.LTGRAY);
            if (i > 0) {
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(cx - slot + r, cy, cx - r, cy, paint);
            }
            canvas.drawCircle(cx, cy, r, paint);
            paint.setTextSize(12 * density);
            canvas.drawText(steps.get(i), cx, cy + r + 16 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(done || i < current ? "✓" : String.valueOf(i + 1), cx, cy + 4 * density, paint);
        }
    }
}
