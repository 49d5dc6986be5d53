/*
 * Adds the page's items in code to the inflated row layout. onCreateView picks the item set from
 * the firstPage argument, and addItem appends each item as an equal-width white text cell. Every
 * tap goes out through post on the default EventBus, so the call screen reacts to the event and
 * not to this fragment. Mute and speaker keep their toggle state in fields of this instance.
 */
package com.evriza.mcall2.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.event.NetWorkMenuClickEvent;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

/**
 * One page of the network call's menu. The first page holds mute, speaker, hang-up and gift; the
 * second recharge, background and in-ear monitor. A tap posts the item's NetWorkMenuClickEvent
 * (mute and speaker post their on or off code by their state).
 */
public class CallingMenuFragment extends BaseFragment {

    /**
     * Both start off, so the first tap on 静音 posts 1007 and relabels it 取消静音, and a second tap
     * posts 1008. Neither field is saved in the instance state.
     */
    private boolean muted;
    private boolean speaker;

    public static CallingMenuFragment newInstance(boolean firstPage) {
        Bundle args = new Bundle();
        args.putBoolean("firstPage", firstPage);
        CallingMenuFragment fragment = new CallingMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout menu = (LinearLayout) inflater.inflate(R.layout.calling_menu_fragment, container, false);
        // Missing arguments, or a missing key, give the first page.
        boolean firstPage = getArguments() == null || getArguments().getBoolean("firstPage", true);
        if (firstPage) {
            addItem(menu, "静音", v -> {
                muted = !muted;
                ((TextView) v).setText(muted ? "取消静音" : "静音");
                post(muted ? 1007 : 1008);
            });
            addItem(menu, "免提", v -> {
                speaker = !speaker;
                ((TextView) v).setText(speaker ? "听筒" : "免提");
                post(speaker ? 1004 : 1005);
            });
            addItem(menu, "挂断", v -> post(1006));
            addItem(menu, "送礼物", v -> post(1002));
        } else {
            addItem(menu, "充值", v -> post(1001));
            addItem(menu, "换背景", v -> post(1003));
            addItem(menu, "耳返", v -> post(1009));
        }
        return menu;
    }

    private void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        TextView item = new TextView(menu.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(0xFFFFFFFF);
        item.setTextSize(14);
        item.setOnClickListener(listener);
        // Width 0 with weight 1 shares the row evenly among the items: four on the first page and
        // three on the second.
        menu.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    private static void post(int code) {
        EventBus.getDefault().post(new NetWorkMenuClickEvent(code));
    }
}
