// Stand-in for the gift library's GiftFrameLayout (not served by the registry): slides in a strip with a
// picture placeholder, "<sender> 送出 <gift>" and "x<count>", then fades out after a few seconds.
package org.dync.giftlibrary.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GiftFrameLayout extends FrameLayout {
    static final long SHOW_MILLIS = 3000;
    private final TextView nameView, countView;
    private GiftModel gift;
    private int count;
    private Runnable onEnd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hide = this::hide;

    public GiftFrameLayout(Context context) {
        this(context, null);
    }

    public GiftFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout strip = new LinearLayout(context);
        strip.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(20 * dp);
        strip.setBackground(background);
        ImageView picture = new ImageView(context);
        GradientDrawable placeholder = new GradientDrawable();
        placeholder.setShape(GradientDrawable.OVAL);
        placeholder.setColor(0xFFFF7591);
        picture.setImageDrawable(placeholder);
        strip.addView(picture, new LinearLayout.LayoutParams((int) (36 * dp), (int) (36 * dp)));
        nameView = new TextView(context);
        nameView.setTextColor(0xFFFFFFFF);
        nameView.setPadding((int) (6 * dp), 0, (int) (6 * dp), 0);
        strip.addView(nameView);
        countView = new TextView(context);
        countView.setTextColor(0xFFFFD54F);
        countView.setTextSize(20);
        countView.setPadding(0, 0, (int) (10 * dp), 0);
        strip.addView(countView);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        setVisibility(INVISIBLE);
    }

    boolean isIdle() {
        return gift == null;
    }

    boolean isShowing(GiftModel other) {
        return gift != null && eq(gift.giftId, other.giftId) && eq(gift.sendUserId, other.sendUserId);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    void show(GiftModel model, Runnable onEnd) {
        gift = model;
        count = model.giftCount;
        this.onEnd = onEnd;
        nameView.setText(model.sendUserName + " 送出 " + model.giftName);
        countView.setText("x" + count);
        setAlpha(1f);
        setVisibility(VISIBLE);
        setTranslationX(-getResources().getDisplayMetrics().widthPixels / 2f);
        animate().translationX(0).setDuration(300).start();
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MILLIS);
    }

    void addCount(int more) {
        count += more;
        countView.setText("x" + count);
        countView.setScaleX(1.5f);
        countView.setScaleY(1.5f);
        countView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, SHOW_MILLIS);
    }

    private void hide() {
        animate().alpha(0f).setDuration(300).withEndAction(() -> {
            setVisibility(INVISIBLE);
            gift = null;
            Runnable done = onEnd;
            onEnd = null;
            if (done != null) done.run();
        }).start();
    }
}
