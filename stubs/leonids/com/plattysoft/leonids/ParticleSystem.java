// Stand-in for Leonids (not served by the registry): particles burst from the centre of an emitter view
// over the activity's content, drawn by one overlay view that is removed when the last particle dies.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final long timeToLive;
    private final boolean multicolor;
    private final Random random = new Random();
    private float minScale = 1, maxScale = 1, minSpeed, maxSpeed, minRotationSpeed, maxRotationSpeed;
    private float accelerationX, accelerationY;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    /** maxParticles caps one burst; timeToLive is each particle's life in ms; multicolor gives each a random hue. */
    public ParticleSystem(Activity activity, int maxParticles, long timeToLive, boolean multicolor) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.multicolor = multicolor;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        minScale = min;
        maxScale = max;
        return this;
    }

    /** Speeds in px per ms, in a random direction. */
    public ParticleSystem setSpeedRange(float min, float max) {
        minSpeed = min;
        maxSpeed = max;
        return this;
    }

    /** Degrees per second. */
    public ParticleSystem setRotationSpeedRange(float min, float max) {
        minRotationSpeed = min;
        maxRotationSpeed = max;
        return this;
    }

    /** px per ms², angle in degrees (90 = down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    /** Emits numParticles from the emitter's centre, spread over emittingSeconds, each living timeToLive. */
    public void oneShot(View emitter, int numParticles, int emittingSeconds) {
        ViewGroup parent = activity.findViewById(android.R.id.content);
        if (parent == null || emitter == null) return;
        int[] at = new int[2], origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        float x = at[0] - origin[0] + emitter.getWidth() / 2f, y = at[1] - origin[1] + emitter.getHeight() / 2f;
        int count = Math.min(numParticles, maxParticles);
        long emitMillis = Math.max(emittingSeconds, 0) * 1000L;
        final ParticleView view = new ParticleView(activity, count, x, y, emitMillis);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ValueAnimator animator = ValueAnimator.ofFloat(0, emitMillis + timeToLive).setDuration(emitMillis + timeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> view.setElapsed((Float) a.getAnimatedValue()));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            }
        });
        animator.start();
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private class ParticleView extends View {
        private final float x0, y0, size;
        private final float[] start, vx, vy, scale, spin;
        private final int[] color;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private float elapsed;

        ParticleView(Context context, int count, float x0, float y0, long emitMillis) {
            super(context);
            this.x0 = x0;
            this.y0 = y0;
            // Each particle is a filled square 24 dp wide times its scale, whereas Leonids draws
            // the drawable or bitmap passed to its constructor at that image's own size.
            size = 24 * context.getResources().getDisplayMetrics().density;
            start = new float[count];
            vx = new float[count];
            vy = new float[count];
            scale = new float[count];
            spin = new float[count];
            color = new int[count];
            for (int i = 0; i < count; i++) {
                start[i] = count > 1 ? emitMillis * i / (float) (count - 1) : 0;
                double angle = random.nextDouble() * 2 * Math.PI;
                float speed = range(minSpeed, maxSpeed);
                vx[i] = (float) (speed * Math.cos(angle));
                vy[i] = (float) (speed * Math.sin(angle));
                scale[i] = range(minScale, maxScale);
                spin[i] = range(minRotationSpeed, maxRotationSpeed);
                // Paints each square white or in a random bright hue, while Leonids shows the
                // given image in its own colours.
                color[i] = multicolor ? Color.HSVToColor(new float[]{random.nextInt(360), 0.8f, 1f}) : Color.WHITE;
            }
        }

        void setElapsed(float elapsed) {
            this.elapsed = elapsed;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < start.length; i++) {
                float age = elapsed - start[i];
                if (age < 0 || age > timeToLive) continue;
                float x = x0 + vx[i] * age + accelerationX * age * age / 2;
                float y = y0 + vy[i] * age + accelerationY * age * age / 2;
                float alpha = 1f;
                long fadeStart = timeToLive - fadeOutMillis;
                if (fadeOutMillis > 0 && age > fadeStart) {
                    alpha = 1f - fadeOutInterpolator.getInterpolation((age - fadeStart) / fadeOutMillis);
                }
                paint.setColor(color[i]);
                paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, alpha))));
                float half = size * scale[i] / 2;
                canvas.save();
                canvas.rotate(spin[i] * age / 1000f, x, y);
                canvas.drawRect(x - half, y - half, x + half, y + half, paint);
                canvas.restore();
            }
        }
    }
}
