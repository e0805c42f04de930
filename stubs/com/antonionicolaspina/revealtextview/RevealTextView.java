// Stand-in for RevealTextView (not served by any registry): a TextView whose setAnimatedText fades the characters in, each starting at a random moment.
package com.antonionicolaspina.revealtextview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

public class RevealTextView extends TextView {
    private static final long DURATION_MS = 1500;

    private ValueAnimator animator;

    public RevealTextView(Context context) {
        super(context);
    }

    public RevealTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any reveal still running.
     */
    public void setAnimatedText(final String text) {
        if (animator != null) {
            animator.cancel();
        }
        final float[] starts = new float[text.length()];//when each character starts to fade in, 0 to 0.5 of the run
        Random random = new Random();
        for (int i = 0; i < starts.length; i++) {
            starts[i] = random.nextFloat() / 2;
        }
        final int color = getCurrentTextColor();
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            SpannableString spannable = new SpannableString(text);
            for (int i = 0; i < starts.length; i++) {
                float f = Math.max(0f, Math.min(1f, (t - starts[i]) * 2));
                int alpha = (int) (Color.alpha(color) * f);
                spannable.setSpan(new ForegroundColorSpan((color & 0x00FFFFFF) | (alpha << 24)), i, i + 1,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spannable);
        });
        animator.start();
    }
}
