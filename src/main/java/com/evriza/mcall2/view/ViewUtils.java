package com.evriza.mcall2.view;

import android.view.View;

/**
 * View helpers.
 */
public class ViewUtils {

    /** Sets the margins (px) of the view; see {@link MarginUtils#setMargins}. */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        MarginUtils.setMargins(view, left, top, right, bottom);
    }
}
