// Stand-in for the EaseUI chat kit: the extend menu of the chat input (a row of labelled icon buttons).
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EaseChatExtendMenu extends LinearLayout {

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, android.view.View view);
    }

    public EaseChatExtendMenu(Context context) {
        this(context, null);
    }

    public EaseChatExtendMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void registerMenuItem(String name, int drawableRes, final int itemId, final EaseChatExtendMenuItemClickListener listener) {
        TextView item = new TextView(getContext());
        item.setText(name);
        item.setGravity(Gravity.CENTER);
        item.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        item.setPadding(16, 16, 16, 16);
        item.setOnClickListener(v -> {
            if (listener != null) listener.onClick(itemId, v);
        });
        // Each item takes an equal share of one row, where the kit lays its items out in a grid.
        addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }
}
