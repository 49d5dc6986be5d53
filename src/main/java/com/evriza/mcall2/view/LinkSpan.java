package com.evriza.mcall2.view;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evriza.mcall2.MCallApplication;

/**
 * A piece of text, in the given colour and without underline, that calls the click listener when
 * tapped. Append it to a TextView that uses LinkMovementMethod.
 */
public class LinkSpan extends SpannableString {

    public LinkSpan(String text, int colorRes, final View.OnClickListener listener) {
        super(text);
        final int color = ContextCompat.getColor(MCallApplication.getInstance().getContext(), colorRes);
        setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
