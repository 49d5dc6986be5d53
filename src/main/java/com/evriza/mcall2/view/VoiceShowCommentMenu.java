package com.evriza.mcall2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.hyphenate.easeui.widget.EaseChatInputMenu;

/**
 * Comment input bar of the voice-show, sound-offer and live-room pages: the chat input menu
 * (text or press-to-speak voice, emoji panel) whose send and speak actions go to the page's
 * listener as comments.
 */
public class VoiceShowCommentMenu extends EaseChatInputMenu {

    public VoiceShowCommentMenu(Context context) {
        super(context);
    }

    public VoiceShowCommentMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
