/*
 * RoundedImageView forced into oval mode. After the parent constructor runs, it reads its own civ_
 * border attributes on top of the riv_ values.
 */
package com.evriza.mcall2.view.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.evriza.mh.R;

/**
 * Circular ImageView with an optional border (civ_border_width, civ_border_color).
 */
public class CircleImageView extends RoundedImageView {

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so a riv_oval value in XML cannot turn it off. A non-square view is
        // drawn as an oval, not a circle.
        oval = true;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
            // The default is the value the parent already read, so an unset civ_ attribute keeps
            // the riv_ one.
            borderWidth = ta.getDimension(R.styleable.CircleImageView_civ_border_width, borderWidth);
            borderColor = ta.getColor(R.styleable.CircleImageView_civ_border_color, borderColor);
            ta.recycle();
        }
    }
}
