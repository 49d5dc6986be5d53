package com.evriza.mcall2.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.adapter.PushAdapter;
import com.evriza.mcall2.entity.PushBean;
import com.evriza.mcall2.entity.PushCallBean;
import com.evriza.mcall2.entity.PushGiftBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.util.SpUtils;

import java.util.List;

/**
 * In-app push strip. While attached it takes, every {@link #INTERVAL_MS}, one entry from the push
 * lists the IM layer stored in the application (call invitations from the paid and female lists,
 * then gift notices, alternately) and hands it to a {@link PushAdapter}, which shows one push at
 * a time. Call invitations pause for {@link #REFUSE_PAUSE_SECONDS} after the user refused one
 * ({@link #callRefused}, time under "call_time_key") and are never shown to signed-out users.
 */
public class PushView extends RecyclerView {

    private static final long INTERVAL_MS = 30_000;
    private static final long REFUSE_PAUSE_SECONDS = 30 * 60;
    /** Set by the adapter when the user refuses a pushed call invitation. */
    public static boolean callRefused;

    private final PushAdapter pushAdapter;
    private boolean pushing;
    private boolean callTurn = true;

    private final Runnable pushTask = new Runnable() {
        @Override
        public void run() {
            if (!pushing) {
                return;
            }
            pushNext();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public PushView(Context context) {
        this(context, null);
    }

    public PushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        pushAdapter = new PushAdapter(this, context);
        setAdapter(pushAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!pushing) {
            pushing = true;
            postDelayed(pushTask, INTERVAL_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPush();
        super.onDetachedFromWindow();
    }

    /** Stops taking new pushes; the one on screen removes itself as usual. */
    public void stopPush() {
        pushing = false;
        removeCallbacks(pushTask);
    }

    private void pushNext() {
        PushBean bean = callTurn ? nextCall() : nextGift();
        if (bean == null) {
            bean = callTurn ? nextGift() : nextCall();
        }
        callTurn = !callTurn;
        if (bean != null) {
            setVisibility(VISIBLE);
            pushAdapter.setData(bean);
        }
    }

    private PushBean nextCall() {
        if (User.getInstance().isSignOut() || callsPaused()) {
            return null;
        }
        MCallApplication app = MCallApplication.getInstance();
        PushCallBean call = take(app.getPushChargeGiftList());
        if (call == null) {
            call = take(app.getPushChargeFemaleList());
        }
        if (call == null) {
            return null;
        }
        PushBean bean = new PushBean();
        bean.setType(1);
        bean.setPushCallBean(call);
        return bean;
    }

    private PushBean nextGift() {
        PushGiftBean gift = take(MCallApplication.getInstance().getPushGiftBeanList());
        if (gift == null) {
            return null;
        }
        PushBean bean = new PushBean();
        bean.setType(2);
        bean.setPushGiftBean(gift);
        return bean;
    }

    private boolean callsPaused() {
        if (!callRefused) {
            return false;
        }
        long refusedAt = SpUtils.getLong(getContext(), "call_time_key", 0L);
        if (System.currentTimeMillis() / 1000 - refusedAt < REFUSE_PAUSE_SECONDS) {
            return true;
        }
        callRefused = false;
        return false;
    }

    private static <T> T take(List<T> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.remove(0);
    }
}
