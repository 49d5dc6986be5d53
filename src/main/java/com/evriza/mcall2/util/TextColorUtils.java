package com.evriza.mcall2.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Coloured text pieces.
 */
public class TextColorUtils {

    /** The whole text in the given colour resource, ready to append to a TextView. */
    public static SpannableStringBuilder setdiffTextColor(Context context, String text, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
