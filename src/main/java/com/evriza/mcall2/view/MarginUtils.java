package com.evriza.mcall2.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets the margins (px) of a view whose layout params support margins.
 */
public class MarginUtils {

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.setMargins(left, top, right, bottom);
            view.setLayoutParams(lp);
        }
    }
}
