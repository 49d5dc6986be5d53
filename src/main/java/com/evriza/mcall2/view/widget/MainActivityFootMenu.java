/*
 * init builds one equal-width cell per code, in order, and gives the last cell a badge. A click
 * first calls setMenuItemClick with the tab's index, then the listener with its code. Highlighting
 * therefore uses positions while the listener receives codes. setNoReadMsgView sums unread
 * one-to-one chat messages from the chat SDK with the User notice counters; it does nothing before
 * init because the badge does not exist until then.
 */
package com.evriza.mcall2.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evriza.mcall2.entity.bean.User;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * Bottom menu of the home screen: one tab per menu code (首页, 直播, 发现, 我的). Tapping a tab
 * highlights it and reports its code; the last tab carries the unread badge (unread one-to-one chat
 * messages plus system, like and comment notices).
 */
public class MainActivityFootMenu extends LinearLayout {

    public interface OnClickMenuItemListener {
        void onClickMenuItem(int clickCode);
    }

    /**
     * Chosen by position, not by code. Any tab past the fourth shows its code number.
     */
    private static final String[] LABELS = {"首页", "直播", "发现", "我的"};
    private static final int SELECTED_COLOR = Color.parseColor("#FF7591");
    private static final int NORMAL_COLOR = Color.parseColor("#999999");
    /**
     * Empty until init, so setMenuItemClick does nothing before init.
     */
    private TextView[] tabs = new TextView[0];
    /**
     * Null until init and replaced on each init. It exists only on the last cell.
     */
    private TextView badgeView;
    private OnClickMenuItemListener listener;

    public MainActivityFootMenu(Context context) {
        this(context, null);
    }

    public MainActivityFootMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // A background set in XML is kept; white is only the fallback.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    /** Builds one tab per code, in order; the first tab starts selected. */
    public void init(int[] menuCodes) {
        // init may run again: the old cells are removed and the tab array is rebuilt.
        removeAllViews();
        tabs = new TextView[menuCodes.length];
        for (int i = 0; i < menuCodes.length; i++) {
            // Final copies so the click lambda captures this tab's own index and code.
            final int index = i;
            final int code = menuCodes[i];
            FrameLayout cell = new FrameLayout(getContext());
            TextView tab = new TextView(getContext());
            // Example: codes {3, 5} are labelled 首页 and 直播, while the listener receives 3 and 5.
            tab.setText(i < LABELS.length ? LABELS[i] : String.valueOf(code));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            cell.addView(tab, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            cell.setOnClickListener(v -> {
                setMenuItemClick(index);
                if (listener != null) {
                    listener.onClickMenuItem(code);
                }
            });
            tabs[i] = tab;
            // Width 0 with weight 1 gives every cell an equal share.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            if (i == menuCodes.length - 1) {
                badgeView = new TextView(getContext());
                badgeView.setTextColor(Color.WHITE);
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                badgeView.setGravity(Gravity.CENTER);
                int pad = dp(4);
                badgeView.setPadding(pad, 0, pad, 0);
                badgeView.setMinWidth(dp(16));
                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.parseColor("#FF3B30"));
                bg.setCornerRadius(dp(8));
                badgeView.setBackground(bg);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                        Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // The badge is centred at the top of the cell, then shifted 28 dp right and 4 dp
                // down.
                lp.leftMargin = dp(28);
                lp.topMargin = dp(4);
                badgeView.setVisibility(GONE);
                cell.addView(badgeView, lp);
            }
        }
        // With no codes the loop builds nothing, and this call changes nothing.
        setMenuItemClick(0);
    }

    public void setClickMenuItemListener(OnClickMenuItemListener listener) {
        this.listener = listener;
    }

    /** Highlights the tab at {@code index} (the page itself is switched by the caller). */
    public void setMenuItemClick(int index) {
        for (int i = 0; i < tabs.length; i++) {
            // An index out of range leaves every tab in the normal colour.
            tabs[i].setTextColor(i == index ? SELECTED_COLOR : NORMAL_COLOR);
            // Changing the paint directly does not trigger a redraw, so invalidate follows.
            tabs[i].getPaint().setFakeBoldText(i == index);
            tabs[i].invalidate();
        }
    }

    /** Recounts the unread messages and notices and shows them on the last tab's badge. */
    public void setNoReadMsgView() {
        // Called before init, there is no badge to update.
        if (badgeView == null) {
            return;
        }
        int count = 0;
        // A signed-out user keeps the count at 0, which hides the badge.
        if (!User.getInstance().isSignOut()) {
            for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Only one-to-one conversations are counted; other conversation types are skipped.
                if (conversation.getType() == EMConversation.EMConversationType.Chat) {
                    count += conversation.getUnreadMsgCount();
                }
            }
            User user = User.getInstance();
            count += user.getSystemMsgRed() + user.getLikeMeRed() + user.getCommentMeRed();
        }
        // Example: 120 shows "99+", 7 shows "7", and 0 hides the badge.
        badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
        badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private int dp(float value) {
        // Same rounding as in LivePushView: value times density plus 0.5, truncated.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
