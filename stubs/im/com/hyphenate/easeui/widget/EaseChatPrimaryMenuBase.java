// Stand-in for the EaseUI chat kit: the input row of the chat input menu, built in code: a voice/keyboard
// toggle, the text field (or a press-to-speak button), an emoji toggle, a gift button, the "+" button that opens
// the extend menu, and the send button; above it a call-tips bar with a close button.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatPrimaryMenuBase extends LinearLayout {
    private final LinearLayout callTipsView;
    private final TextView tvCallTips;
    private final EditText editText;
    private final Button buttonSetModeVoice;
    private final Button buttonPressToSpeak;
    private final FrameLayout faceLayout;
    private final Button buttonSend;
    private GiftListener giftListener;
    private CallTipsCloseListener callTipsCloseListener;
    /** Set by the input menu that holds this row. */
    EaseChatInputMenu menu;

    public interface GiftListener {
        void onClick();
    }

    public interface CallTipsCloseListener {
        void onClose();
    }

    public EaseChatPrimaryMenuBase(Context context) {
        this(context, null);
    }

    public EaseChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        callTipsView = new LinearLayout(context);
        callTipsView.setVisibility(GONE);
        tvCallTips = new TextView(context);
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(24, 0, 24, 0);
        close.setOnClickListener(v -> {
            if (callTipsCloseListener != null) callTipsCloseListener.onClose();
        });
        callTipsView.addView(tvCallTips, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        callTipsView.addView(close);
        addView(callTipsView);

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // The controls are plain text buttons made in code, where the kit's primary menu uses
        // image buttons from its own XML layout.
        buttonSetModeVoice = button(context, "语音");
        editText = new EditText(context);
        editText.setMaxLines(4);
        buttonPressToSpeak = button(context, "按住 说话");
        buttonPressToSpeak.setVisibility(GONE);
        faceLayout = new FrameLayout(context);
        Button face = button(context, "表情");
        faceLayout.addView(face);
        Button gift = button(context, "礼物");
        Button more = button(context, "+");
        buttonSend = button(context, "发送");
        buttonSend.setVisibility(GONE);
        row.addView(buttonSetModeVoice);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(buttonPressToSpeak, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(faceLayout);
        row.addView(gift);
        row.addView(more);
        row.addView(buttonSend);
        addView(row);
        id(editText, "et_sendmessage");
        id(buttonSend, "btn_send");
        id(buttonSetModeVoice, "btn_set_mode_voice");
        id(buttonPressToSpeak, "btn_press_to_speak");
        id(more, "btn_more");

        buttonSetModeVoice.setOnClickListener(v -> {
            if (isModeVoice()) setModeKeyboard();
            else setModeVoice();
        });
        buttonPressToSpeak.setOnTouchListener((v, event) -> menu != null && menu.onPressToSpeak(v, event));
        // Only flips the selected state and reports it to the input menu, so no emoji panel opens,
        // unlike the kit, where this button shows or hides the emoji menu.
        face.setOnClickListener(v -> {
            face.setSelected(!face.isSelected());
            if (menu != null) menu.onEmojiToggled(face.isSelected());
        });
        gift.setOnClickListener(v -> {
            if (giftListener != null) giftListener.onClick();
        });
        more.setOnClickListener(v -> {
            if (menu != null) menu.toggleExtendMenu();
        });
        buttonSend.setOnClickListener(v -> {
            String text = editText.getText().toString();
            editText.setText("");
            if (menu != null) menu.onSend(text);
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                buttonSend.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
                more.setVisibility(TextUtils.isEmpty(s) ? VISIBLE : GONE);
            }
        });
    }

    /** Gives the view the app's id of that name, when the app has one (the kit's own id names). */
    private static void id(View v, String name) {
        int id = v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
        if (id != 0) v.setId(id);
    }

    private static Button button(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        b.setTextColor(Color.DKGRAY);
        b.setAllCaps(false);
        b.setMinWidth(0);
        b.setMinimumWidth(0);
        b.setPadding(24, 0, 24, 0);
        return b;
    }

    public EditText getEditText() {
        return editText;
    }

    public View getCallTipsView() {
        return callTipsView;
    }

    public TextView getTvCallTips() {
        return tvCallTips;
    }

    public View getButtonSetModeVoice() {
        return buttonSetModeVoice;
    }

    public View getFaceLayout() {
        return faceLayout;
    }

    public void setGiftListener(GiftListener listener) {
        giftListener = listener;
    }

    public void setCallTipsCloseListener(CallTipsCloseListener listener) {
        callTipsCloseListener = listener;
    }

    public boolean isModeVoice() {
        return buttonPressToSpeak.getVisibility() == VISIBLE;
    }

    public void setModeVoice() {
        hideKeyboard();
        editText.setVisibility(GONE);
        buttonPressToSpeak.setVisibility(VISIBLE);
        buttonSetModeVoice.setText("键盘");
    }

    public void setModeKeyboard() {
        buttonPressToSpeak.setVisibility(GONE);
        editText.setVisibility(VISIBLE);
        buttonSetModeVoice.setText("语音");
        editText.requestFocus();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}
