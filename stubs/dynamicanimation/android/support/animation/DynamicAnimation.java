// Stand-in for the support dynamic-animation library (not served by the registry): animates a view
// property and tells end listeners where it stopped.
package android.support.animation;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicAnimation<T extends DynamicAnimation<T>> {

    public abstract static class ViewProperty {
        abstract float getValue(View view);

        abstract void setValue(View view, float value);
    }

    /**
     * Only SCALE_X and SCALE_Y exist in this stub, while the library also defines TRANSLATION_X,
     * ROTATION, ALPHA and other view properties.
     */
    public static final ViewProperty SCALE_X = new ViewProperty() {
        @Override
        float getValue(View view) {
            return view.getScaleX();
        }

        @Override
        void setValue(View view, float value) {
            view.setScaleX(value);
        }
    };

    public static final ViewProperty SCALE_Y = new ViewProperty() {
        @Override
        float getValue(View view) {
            return view.getScaleY();
        }

        @Override
        void setValue(View view, float value) {
            view.setScaleY(value);
        }
    };

    public interface OnAnimationEndListener {
        void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity);
    }

    final View view;
    final ViewProperty property;
    private final List<OnAnimationEndListener> endListeners = new ArrayList<>();

    DynamicAnimation(View view, ViewProperty property) {
        this.view = view;
        this.property = property;
    }

    @SuppressWarnings("unchecked")
    public T addEndListener(OnAnimationEndListener listener) {
        if (!endListeners.contains(listener)) endListeners.add(listener);
        return (T) this;
    }

    public abstract void start();

    void notifyEnd(boolean canceled, float value, float velocity) {
        for (OnAnimationEndListener listener : new ArrayList<>(endListeners)) {
            listener.onAnimationEnd(this, canceled, value, velocity);
        }
    }
}
