/*
 * Draws 27 labels (A to Z and "#") in equal vertical cells and maps touches back to the same
 * cells; onDraw and onTouchEvent compute the cell height the same way. The highlighted field is
 * shared: touches set it and notify the listener and the dialog, while updateLetterIndexView sets
 * it from the list side, so the bar shows whichever changed last.
 */
package com.evriza.mcall2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Vertical A–Z index bar. Touching or dragging over a letter shows it in the centre TextView and
 * tells the listener which letter to jump to; the letter of the list's current section is
 * highlighted.
 */
public class LetterIndexView extends View {

    public interface UpdateListView {
        void updateListView(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView dialogView;
    private UpdateListView listener;
    /**
     * -1 means no letter is highlighted.
     */
    private int highlighted = -1;

    public LetterIndexView(Context context) {
        this(context, null);
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts 12 sp to pixels with scaledDensity, so the labels follow the user's font size
        // setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The TextView that shows the touched letter large in the middle of the screen. */
    public void setTextViewDialog(TextView dialogView) {
        this.dialogView = dialogView;
    }

    public void setUpdateListView(UpdateListView listener) {
        this.listener = listener;
    }

    /** Highlights the letter whose character code is {@code section}. */
    public void updateLetterIndexView(int section) {
        int index = -1;
        for (int i = 0; i < LETTERS.length; i++) {
            // Compares the label's char with the int code, so section 66 ('B') matches index 1; a
            // code with no label, such as a lowercase letter, leaves index at -1 and clears the
            // highlight.
            if (LETTERS[i].charAt(0) == section) {
                index = i;
                break;
            }
        }
        if (index != highlighted) {
            highlighted = index;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres each glyph vertically in its cell. Ascent is negative, so with cell 40, ascent
        // -30 and descent 8 the baseline sits 20 + 11 = 31 px below the cell top.
        float baselineOffset = cell / 2 - (fm.ascent + fm.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == highlighted ? Color.parseColor("#FF7591") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == highlighted);
            canvas.drawText(LETTERS[i], getWidth() / 2f, getPaddingTop() + cell * i + baselineOffset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        // With 540 px of height and no padding, each cell is 20 px, so a touch at y = 45 gives
        // index 2 ("C").
        int index = (int) ((event.getY() - getPaddingTop()) / cell);
        // Clamped because a drag above or below the bar yields indices outside 0..26.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(Color.parseColor("#1A000000"));
                // On MOVE, the dialog and listener are updated only when the finger enters a new
                // letter; DOWN always reports, even if that letter is already highlighted.
                if (event.getAction() == MotionEvent.ACTION_DOWN || index != highlighted) {
                    highlighted = index;
                    invalidate();
                    if (dialogView != null) {
                        dialogView.setText(LETTERS[index]);
                        dialogView.setVisibility(VISIBLE);
                    }
                    if (listener != null) {
                        listener.updateListView(LETTERS[index]);
                    }
                }
                // Returning true for DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            // UP, CANCEL and any other action remove the tint and hide the dialog but keep the
            // last highlight.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (dialogView != null) {
                    dialogView.setVisibility(GONE);
                }
                return true;
        }
    }
}
