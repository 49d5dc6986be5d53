/*
 * Makes each "@nick" mention in an offer text clickable and colored, with a click opening that
 * user's profile. The mention list is normalised to a list of beans. Every occurrence of each
 * non-empty nickname gets its own span. The spanned text then replaces the TextView's text.
 */
package com.evriza.mcall2.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.AtUserBean;

import java.util.List;

/**
 * Makes "@nick" mentions in offer texts clickable; a click opens that user's profile.
 */
public class AtNickHelper {
    private static final AtNickHelper INSTANCE = new AtNickHelper();
    private static final int AT_COLOR = Color.parseColor("#ff7591");

    public static AtNickHelper getInstance() {
        return INSTANCE;
    }

    /** atUsers is the mention list as a JSON array string or as a parsed list. */
    public void initOfferClickAtNick(final Context context, TextView textView, Object atUsers, String content) {
        // A null content gives an empty text, so no span is set.
        String text = content == null ? "" : content;
        SpannableString span = new SpannableString(text);
        for (final AtUserBean user : parse(atUsers)) {
            if (TextUtils.isEmpty(user.getNickName())) continue;
            String mention = "@" + user.getNickName();
            int from = 0;
            int index;
            // The search resumes after the end of each match. For "@a @a" with nick "a", the
            // matches are at 0 and then at 3 (searching from 2).
            while ((index = text.indexOf(mention, from)) >= 0) {
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        MCallHelper.toUserInfoActivity(context, user.getUserID(), "悬赏@用户");
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // The pink is applied here and the default underline is turned off.
                        ds.setColor(AT_COLOR);
                        ds.setUnderlineText(false);
                    }
                }, index, index + mention.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = index + mention.length();
            }
        }
        textView.setText(span);
    }

    private static List<AtUserBean> parse(Object atUsers) {
        Gson gson = new Gson();
        // A parsed object is written back to JSON first, so a string or a list of maps or beans
        // all go through the same fromJson step.
        String json = atUsers instanceof String ? (String) atUsers : gson.toJson(atUsers);
        try {
            List<AtUserBean> list = gson.fromJson(json, new TypeToken<List<AtUserBean>>() {}.getType());
            if (list != null) return list;
        } catch (RuntimeException ignored) {
        }
        // Malformed JSON, or a null atUsers (which serialises as "null" and parses to null), ends
        // here as an empty list.
        return java.util.Collections.emptyList();
    }
}
