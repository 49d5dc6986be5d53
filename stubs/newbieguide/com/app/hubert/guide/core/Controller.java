// Stand-in for NewbieGuide (not served by the registry): shows a guide's pages one after another over the
// activity's content (a dimmed layer with holes over the highlighted views, plus the page's layout);
// a tap anywhere (if the page allows) or on one of its dismiss views moves on, and the last page
// removes the guide. A label is shown once unless alwaysShow; shown labels are kept in preferences.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

public class Controller {
    private static final String PREFS = "NewbieGuide";
    private final Builder builder;
    private int index = -1;
    private View current;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (builder.pages.isEmpty() || (!builder.alwaysShow && prefs.getBoolean(String.valueOf(builder.label), false))) return;
        prefs.edit().putBoolean(String.valueOf(builder.label), true).apply();
        showPage(0);
    }

    private void showPage(int pageIndex) {
        hideCurrent();
        index = pageIndex;
        if (index >= builder.pages.size()) return;
        GuidePage page = builder.pages.get(index);
        ViewGroup content = builder.activity.findViewById(android.R.id.content);
        GuideLayer layer = new GuideLayer(builder.activity, page);
        if (page.layoutResId != 0) LayoutInflater.from(builder.activity).inflate(page.layoutResId, layer, true);
        View.OnClickListener next = v -> showPage(index + 1);
        layer.setClickable(true);
        if (page.everywhereCancelable) layer.setOnClickListener(next);
        for (int id : page.clickToDismissIds) {
            View view = layer.findViewById(id);
            if (view != null) view.setOnClickListener(next);
        }
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        current = layer;
        if (page.enterAnimation != null) layer.startAnimation(page.enterAnimation);
        if (page.onLayoutInflatedListener != null) page.onLayoutInflatedListener.onLayoutInflated(layer, this);
    }

    private void hideCurrent() {
        final View view = current;
        current = null;
        if (view == null) return;
        Animation exit = builder.pages.get(index).exitAnimation;
        if (exit == null) {
            detach(view);
            return;
        }
        view.startAnimation(exit);
        // removed once the exit has run its time (by the clock, as the page may not be drawn)
        view.postDelayed(() -> detach(view), exit.getDuration());
    }

    private static void detach(View view) {
        view.clearAnimation();
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }

    /** The dimmed layer of one page, with a hole over each highlighted view. */
    private static class GuideLayer extends FrameLayout {
        private final GuidePage page;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideLayer(Context context, GuidePage page) {
            super(context);
            this.page = page;
            paint.setColor(0xB0000000);
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            int[] me = new int[2], it = new int[2];
            getLocationInWindow(me);
            for (View view : page.highLights) {
                if (view == null || !view.isShown()) continue;
                view.getLocationInWindow(it);
                Rect r = new Rect(it[0] - me[0], it[1] - me[1], it[0] - me[0] + view.getWidth(), it[1] - me[1] + view.getHeight());
                path.addRect(r.left, r.top, r.right, r.bottom, Path.Direction.CW);
            }
            canvas.drawPath(path, paint);
        }
    }
}
