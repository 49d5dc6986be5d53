/*
 * Builds a rounded ListView in one of two colour styles and shows it as a 130 dp wide drop-down.
 * Each showAsDropDown copies the given SparseArray into items and lists its values in index order,
 * which is ascending key order. The row click listener then translates a row position back through
 * the same items to its key. Because items is replaced on every show, the keys a click reports
 * belong to the entries currently displayed.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down menu under a title-bar button. The entries are given as a SparseArray when shown; the
 * click listener receives the entry's key as its position (and id).
 */
public class MenuPopupWindow extends PopupWindow {

    /** Style 1: light menu with dark text; any other value: dark menu with white text. */
    private final int style;
    private final Context context;
    private final ListView listView;
    private AdapterView.OnItemClickListener onItemClickListener;
    /**
     * Stays empty until the first show, so no click can map to a key before then.
     */
    private SparseArray<String> items = new SparseArray<>();

    public MenuPopupWindow(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(style == 1 ? Color.parseColor("#EEEEEE") : Color.parseColor("#55FFFFFF")));
        listView.setDividerHeight(1);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(style == 1 ? Color.WHITE : Color.parseColor("#E6333333"));
        bg.setCornerRadius(dp(4));
        listView.setBackground(bg);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Example: with entries {3: "A", 7: "B"}, tapping the second row (position 1) passes 7
            // as both position and id.
            if (onItemClickListener != null && position < items.size()) {
                int key = items.keyAt(position);
                onItemClickListener.onItemClick(parent, view, key, key);
            }
        });
        setContentView(listView);
        setWidth(dp(130));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable with outside touches allowed means a tap outside dismisses the menu.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** Shows the entries of {@code menuItems} (in key order) below the right edge of the anchor. */
    public void showAsDropDown(View anchor, SparseArray<String> menuItems) {
        // Cloned so that later changes to the caller's array cannot shift rows away from their
        // keys; null shows an empty menu.
        items = menuItems == null ? new SparseArray<>() : menuItems.clone();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            labels.add(items.valueAt(i));
        }
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The cast relies on simple_list_item_1 being a single TextView.
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(style == 1 ? Color.parseColor("#333333") : Color.WHITE);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                view.setGravity(Gravity.CENTER);
                view.setMinHeight(dp(44));
                return view;
            }
        });
        // An x offset of anchor width minus popup width lines up the right edges; a 100 px anchor
        // and a 390 px popup (130 dp at density 3) give -290.
        showAsDropDown(anchor, anchor.getWidth() - getWidth(), 0);
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
