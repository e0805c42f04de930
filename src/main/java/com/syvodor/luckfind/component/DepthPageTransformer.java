/*
 * ViewPager calls transformPage for each attached page with its offset from the current page: 0 is
 * centred, -1 is one page to the left, 1 is one page to the right. The outgoing page slides off
 * normally, while the incoming page is held in place and fades in as it grows.
 */
package com.syvodor.luckfind.component;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页时当前页向左滑出，下一页淡入并从 75% 放大到原大小
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
        } else if (position <= 0) {
            view.setAlpha(1f);
            view.setTranslationX(0f);
            view.setScaleX(1f);
            view.setScaleY(1f);
        } else {
            view.setAlpha(1 - position);
            // 抵消默认的滑动，让下一页停在原地
            view.setTranslationX(view.getWidth() * -position);
            // Scale falls linearly from 1 at position 0 to MIN_SCALE at position 1; for example,
            // position 0.5 gives 0.75 + 0.25 × 0.5 = 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        }
    }
}
