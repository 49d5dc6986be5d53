package com.evriza.mcall2.popupWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * Base of the app's popup windows: focusable (so their inputs get the keyboard) and closed by a
 * touch outside.
 */
public class BasePopupWindow extends PopupWindow {

    private final Context context;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public Context getContext() {
        return context;
    }
}
