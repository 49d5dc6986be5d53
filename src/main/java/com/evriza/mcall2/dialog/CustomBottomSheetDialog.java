package com.evriza.mcall2.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * A bottom sheet whose behaviour is kept in its own mBehavior field once the content is set, so
 * a host can change how the sheet reacts to drags.
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    private BottomSheetBehavior<View> mBehavior;

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
        if (sheet != null) {
            mBehavior = BottomSheetBehavior.from(sheet);
        }
    }
}
