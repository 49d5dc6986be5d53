// Stand-in for the EaseUI chat kit's emoji text helper. The kit's emoji images are not part of this project, so
// emoji codes stay as their text.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

public class EaseSmileUtils {
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return text instanceof Spannable ? (Spannable) text : new SpannableString(text == null ? "" : text);
    }
}
