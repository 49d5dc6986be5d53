/*
 * Builds coloured text for "@nick" mentions. setAtNickColor styles one mention at a given size.
 * initChatAtUserName finds every mention of the listed users in a message, colours it, bolds
 * mentions of the current user, and sets the result on the view. Both use one mention colour
 * through one shared instance.
 */
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.List;

/**
 * Styling of "@nick" mentions in chat room texts.
 */
public class SpannedUtils {
    /**
     * The class has no mutable state, so getInstance always returns this one object.
     */
    private static final SpannedUtils INSTANCE = new SpannedUtils();
    /**
     * Parsed once when the class loads. The six-digit colour has no alpha part, so it is opaque.
     */
    private static final int AT_COLOR = Color.parseColor("#ff7591");

    public static SpannedUtils getInstance() {
        return INSTANCE;
    }

    /** The mention text in the mention colour at the given size in sp, for the input box. */
    public SpannableString setAtNickColor(Context context, String atText, int textSizeSp) {
        SpannableString span = new SpannableString(atText == null ? "" : atText);
        span.setSpan(new ForegroundColorSpan(AT_COLOR), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Converts sp to pixels using the device's font scale. For example, 14 sp at scaled
        // density 2 gives 28 px, which is why the span gets dip=false.
        int textSizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        span.setSpan(new AbsoluteSizeSpan(textSizePx, false), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Shows the message in the view with each mentioned "@nick" coloured; a mention of the current
     * user is also bold.
     */
    public void initChatAtUserName(Context context, TextView textView, String currentUserId, List<AtUserBean> atUsers,
                                   String message) {
        String text = message == null ? "" : message;
        SpannableString span = new SpannableString(text);
        if (atUsers != null) {
            for (AtUserBean user : atUsers) {
                // Users without a nickname are skipped, because "@" alone would match every @ in
                // the text.
                if (user == null || TextUtils.isEmpty(user.getNickName())) continue;
                String mention = "@" + user.getNickName();
                // The current user is matched by id, not nickname, so a user with the same
                // nickname is not made bold.
                boolean isMe = !TextUtils.isEmpty(currentUserId) && currentUserId.equals(user.getUserID());
                int from = 0;
                int index;
                // Styles every occurrence, not only the first. For example, "@Ann hi @Ann" gets
                // spans at 0-4 and 8-12.
                while ((index = text.indexOf(mention, from)) >= 0) {
                    int end = index + mention.length();
                    span.setSpan(new ForegroundColorSpan(AT_COLOR), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    if (isMe) span.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The search resumes after the match. "@Ann" inside "@Anna" is still coloured
                    // over its first four characters.
                    from = end;
                }
            }
        }
        textView.setText(span);
    }
}
