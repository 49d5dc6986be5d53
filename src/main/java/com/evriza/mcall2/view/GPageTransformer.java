package com.evriza.mcall2.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery-style page transformer: the centred page is full size, its neighbours shrink to 85 %
 * and fade to 60 % the further they are from the centre.
 */
public class GPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.6f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * offset);
    }
}
