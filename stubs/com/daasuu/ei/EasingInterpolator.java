// Stand-in for EasingInterpolator's interpolator (not served by any registry; needed by shinebutton): maps animation time through an Ease curve.
package com.daasuu.ei;

import android.view.animation.Interpolator;

public class EasingInterpolator implements Interpolator {
    private final Ease ease;

    public EasingInterpolator(Ease ease) {
        this.ease = ease;
    }

    @Override
    public float getInterpolation(float input) {
        switch (ease) {
            case QUART_OUT:
            default:
                float t = 1f - input;
                return 1f - t * t * t * t;
        }
    }
}
