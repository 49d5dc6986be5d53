package com.evriza.mcall2.view.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager helpers.
 */
public class ViewPagerHelper {

    /**
     * Makes every page change of {@code viewPager} (setCurrentItem with animation and the settle
     * after a swipe) take {@code duration} ms, by giving it a Scroller with a fixed duration.
     */
    public static void controlViewPagerSpeed(Context context, ViewPager viewPager, int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, new FixedSpeedScroller(context, new DecelerateInterpolator(), duration));
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static class FixedSpeedScroller extends Scroller {
        private final int duration;

        FixedSpeedScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
