package com.evriza.mcall2.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible area through a global layout listener and tells the listeners
 * when the soft keyboard opens (with its height in px) or closes. The keyboard counts as open
 * when more than a quarter of the root view is covered.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface Callback {
        void onSoftKeyboardOpened(int keyboardHeight);

        void onSoftKeyboardClosed();
    }

    private final View rootView;
    private final List<Callback> listeners = new ArrayList<>();
    private final Rect visible = new Rect();
    private boolean keyboardOpen;

    public SoftKeyboardHelper(View rootView) {
        this.rootView = rootView;
    }

    public void addSoftKeyboardStateListener(Callback listener) {
        if (listener != null && !listeners.contains(listener)) {
            if (listeners.isEmpty()) {
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
            listeners.add(listener);
        }
    }

    public void removeSoftKeyboardStateListener(Callback listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        rootView.getWindowVisibleDisplayFrame(visible);
        int fullHeight = rootView.getRootView().getHeight();
        int covered = fullHeight - visible.bottom;
        if (!keyboardOpen && covered > fullHeight / 4) {
            keyboardOpen = true;
            for (Callback l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardOpened(covered);
            }
        } else if (keyboardOpen && covered <= fullHeight / 4) {
            keyboardOpen = false;
            for (Callback l : new ArrayList<>(listeners)) {
                l.onSoftKeyboardClosed();
            }
        }
    }
}
