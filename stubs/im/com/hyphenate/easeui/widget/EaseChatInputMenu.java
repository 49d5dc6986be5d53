// Stand-in for the EaseUI chat kit: the chat input menu (primary input row above an extend menu). It hands the
// typed text to the listener's onSendMessage and the press-to-speak touches to onPressToSpeakBtnTouch.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

public class EaseChatInputMenu extends LinearLayout {
    protected EaseChatPrimaryMenuBase chatPrimaryMenu;
    protected EaseChatExtendMenu chatExtendMenu;
    protected LinearLayout chatExtendMenuContainer;
    private ChatInputMenuListener listener;
    private EmojiIconListener emojiIconListener;
    private boolean selectEmoji;

    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        void onBigExpressionClicked(EaseEmojicon emojicon);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    public interface EmojiIconListener {
        void onEmojiIconToggled(boolean isSelected);
    }

    public EaseChatInputMenu(Context context) {
        this(context, null);
    }

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chatPrimaryMenu = new EaseChatPrimaryMenuBase(context);
        chatPrimaryMenu.menu = this;
        chatExtendMenuContainer = new LinearLayout(context);
        chatExtendMenuContainer.setVisibility(GONE);
        chatExtendMenu = new EaseChatExtendMenu(context);
        chatExtendMenuContainer.addView(chatExtendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(chatPrimaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(chatExtendMenuContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The kit's emoji groups are not part of this project, so the groups passed here are not shown. */
    public void init(List<?> emojiconGroupList) {
        // Ignores the groups it is given and builds no emoji panel, unlike the kit's input menu,
        // whose init fills its emoji menu from these groups.
        chatExtendMenuContainer.setVisibility(GONE);
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    public void setEmojiIconListener(EmojiIconListener listener) {
        emojiIconListener = listener;
    }

    public EaseChatPrimaryMenuBase getPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public EaseChatPrimaryMenuBase getChatPrimaryMenu() {
        return chatPrimaryMenu;
    }

    public EaseChatExtendMenu getExtendMenu() {
        return chatExtendMenu;
    }

    public View getChatExtendMenuContainer() {
        return chatExtendMenuContainer;
    }

    public void registerExtendMenuItem(String name, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener l) {
        chatExtendMenu.registerMenuItem(name, drawableRes, itemId, l);
    }

    public void registerExtendMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenu.EaseChatExtendMenuItemClickListener l) {
        chatExtendMenu.registerMenuItem(getContext().getString(nameRes), drawableRes, itemId, l);
    }

    public void hideExtendMenuContainer() {
        chatExtendMenuContainer.setVisibility(GONE);
    }

    void toggleExtendMenu() {
        chatPrimaryMenu.hideKeyboard();
        chatExtendMenuContainer.setVisibility(chatExtendMenuContainer.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public boolean isSelectEmoji() {
        return selectEmoji;
    }

    /** Back key: closes the extend menu first; false when it was already closed. */
    public boolean onBackPressed() {
        if (chatExtendMenuContainer.getVisibility() == VISIBLE) {
            hideExtendMenuContainer();
            return false;
        }
        return true;
    }

    /** Back to typing: keyboard mode, extend menu closed. */
    public void setInputState() {
        chatPrimaryMenu.setModeKeyboard();
        hideExtendMenuContainer();
    }

    void onSend(String text) {
        if (listener != null && text.length() > 0) listener.onSendMessage(text);
    }

    boolean onPressToSpeak(View v, MotionEvent event) {
        return listener != null && listener.onPressToSpeakBtnTouch(v, event);
    }

    void onEmojiToggled(boolean selected) {
        selectEmoji = selected;
        if (emojiIconListener != null) emojiIconListener.onEmojiIconToggled(selected);
    }
}
