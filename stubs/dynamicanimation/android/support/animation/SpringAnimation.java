// Stand-in for the support dynamic-animation library (not served by the registry): moves a view property
// from its current value along a damped spring to the spring's final position, then calls the end
// listeners. The motion is the closed-form solution of the spring, run by a ValueAnimator.
package android.support.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class SpringAnimation extends DynamicAnimation<SpringAnimation> {
    /** The spring counts as settled once its swing is within this distance of the end. */
    private static final float THRESHOLD = 0.002f;
    private SpringForce spring = new SpringForce(0f);
    private ValueAnimator animator;

    public SpringAnimation(View view, ViewProperty property) {
        super(view, property);
    }

    public SpringAnimation setSpring(SpringForce force) {
        spring = force;
        return this;
    }

    @Override
    public void start() {
        if (animator != null && animator.isRunning()) animator.cancel();
        final float end = spring.finalPosition;
        final float a = property.getValue(view) - end;
        final double w0 = Math.sqrt(spring.stiffness), z = spring.dampingRatio;
        final double decay = z * w0;
        // Time for the envelope (e^(-z*w0*t), or (1 + w0*t)e^(-w0*t) when not underdamped) to fall below THRESHOLD.
        double rate = z < 1 ? decay : w0;
        double seconds = Math.abs(a) <= THRESHOLD ? 0 : rate <= 0 ? 10
                : Math.min(10, Math.log(Math.abs(a) / THRESHOLD) / rate + (z < 1 ? 0 : 3 / w0));
        animator = ValueAnimator.ofFloat(0f, (float) seconds).setDuration((long) (seconds * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(anim -> {
            double t = (Float) anim.getAnimatedValue();
            double x;
            if (z < 1) {
                double wd = w0 * Math.sqrt(1 - z * z);
                x = Math.exp(-decay * t) * (a * Math.cos(wd * t) + decay * a / wd * Math.sin(wd * t));
            } else {
                x = (a + w0 * a * t) * Math.exp(-w0 * t);
            }
            property.setValue(view, (float) (end + x));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) property.setValue(view, end);
                notifyEnd(canceled, property.getValue(view), 0f);
            }
        });
        animator.start();
    }
}
