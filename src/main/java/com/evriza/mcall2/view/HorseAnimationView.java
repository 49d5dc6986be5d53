/*
 * Plays a mount's GIF in two chained stages. Glide loads the URL into a full-size ImageView. One
 * ObjectAnimator slides the image on translationX from the right edge to the centre in 1200 ms,
 * and its end listener creates a second animator that waits 2000 ms and then slides the image out
 * to the left in another 1200 ms. The single animator field always points at the stage in
 * progress, so a new call or detaching from the window stops whichever stage is running.
 */
package com.evriza.mcall2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evriza.mcall2.entity.bean.HorseListBean;

/**
 * Shows a mount's animated picture (GIF) when a user enters the live room: it drives in from the
 * right edge to the centre, stays a moment and drives out to the left.
 */
public class HorseAnimationView extends FrameLayout {

    private static final long DRIVE_DURATION = 1200;
    private static final long STAY_DURATION = 2000;
    private final ImageView horseImage;
    private ObjectAnimator animator;

    public HorseAnimationView(Context context) {
        this(context, null);
    }

    public HorseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        horseImage = new ImageView(context);
        horseImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(horseImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * @param hideWhenDone hide the view once the mount has driven out
     */
    public void playHorseAnimation(HorseListBean.OnlyOneDataBean horse, final boolean hideWhenDone) {
        if (horse == null || TextUtils.isEmpty(horse.getGifUrl())) {
            return;
        }
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise start the drive-out stage of the interrupted animation.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
        }
        Glide.with(getContext()).load(horse.getGifUrl()).into(horseImage);
        setVisibility(VISIBLE);
        // The view starts GONE, so before its first layout getWidth() is 0 and the screen width is
        // used instead; at 1080 px the image starts at offset 1080 and slides to 0.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Sets the off-screen start position before the animator's first frame, so the picture is
        // not drawn centred for a moment.
        horseImage.setTranslationX(width);
        animator = ObjectAnimator.ofFloat(horseImage, "translationX", width, 0f);
        animator.setDuration(DRIVE_DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Replaces the field so that a later cancel reaches this second stage; -width puts
                // the image just past the left edge.
                animator = ObjectAnimator.ofFloat(horseImage, "translationX", 0f, -width);
                animator.setDuration(DRIVE_DURATION);
                animator.setStartDelay(STAY_DURATION);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animator = null;
                        // When hideWhenDone is false, the view stays VISIBLE with the image parked
                        // off-screen at -width.
                        if (hideWhenDone) {
                            setVisibility(GONE);
                        }
                    }
                });
                animator.start();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners are cleared first so that cancelling after detach does not start the next
        // stage.
        if (animator != null) {
            animator.removeAllListeners();
            animator.cancel();
            animator = null;
        }
    }
}
