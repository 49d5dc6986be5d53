/*
 * Shows a spinning red progress wheel with an optional message. The text passed to the constructor
 * is kept in the inherited showText field until onCreate creates the views. A null or empty text
 * hides the message view entirely. update replaces the text later and passes both arguments on to
 * the base class.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evriza.mcall2.view.ProgressWheel;
import com.evriza.mh.R;

public class WaitingDialog extends BaseDialog {

    private TextView txt_msg;
    private ProgressWheel progressWheel;

    public WaitingDialog(Context context, int windowFlag, String string) {
        super(context, R.style.CustomDialog, windowFlag);
        // showText is a field inherited from BaseDialog. The views do not exist yet, so the text
        // is only stored here.
        this.showText = string;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waiting_progress);

        txt_msg = (TextView) findViewById(R.id.progress_msg);
        progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
        progressWheel.setBarColor(Color.RED);
        progressWheel.spin();

        // A null or empty text collapses the view with GONE instead of leaving a blank line.
        if (showText == null || showText.equals("")) {
            txt_msg.setText("");
            txt_msg.setVisibility(View.GONE);
        } else {
            txt_msg.setText(showText);
            txt_msg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void update(String string, int sec) {
        // This writes to txt_msg directly, so it expects the dialog to have been created. sec is
        // used only by the base class.
        super.update(string, sec);
        showText = string;
        if (showText == null || showText.equals("")) {
            txt_msg.setText("");
            txt_msg.setVisibility(View.GONE);
        } else {
            txt_msg.setText(showText);
            txt_msg.setVisibility(View.VISIBLE);
        }
    }
}
