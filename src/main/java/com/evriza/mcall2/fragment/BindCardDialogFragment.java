package com.evriza.mcall2.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.evriza.mcall2.activity.BankBoundActivity;

/**
 * The prompt shown when income is to be withdrawn but no bank card is bound; "去绑定" opens the
 * card binding. Shown with the framework fragment manager (getFragmentManager()).
 */
public class BindCardDialogFragment extends DialogFragment {

    /**
     * @param buttonCount  2 shows "取消" and "去绑定", 1 only "去绑定"
     * @param lineSpacing  extra space between the lines of the message, in dp
     * @param cancelable   whether back or a touch outside closes the prompt
     * @param showTitle    whether the prompt has a title line
     */
    public static BindCardDialogFragment newInstance(int buttonCount, float lineSpacing, boolean cancelable, boolean showTitle) {
        Bundle args = new Bundle();
        args.putInt("buttonCount", buttonCount);
        args.putFloat("lineSpacing", lineSpacing);
        args.putBoolean("cancelable", cancelable);
        args.putBoolean("showTitle", showTitle);
        BindCardDialogFragment fragment = new BindCardDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        setCancelable(args.getBoolean("cancelable", true));
        float density = getResources().getDisplayMetrics().density;
        TextView message = new TextView(getActivity());
        message.setText("您还没有绑定银行卡，\n绑定后才能提现哦");
        message.setGravity(Gravity.CENTER);
        message.setTextSize(15);
        message.setLineSpacing(args.getFloat("lineSpacing") * density, 1f);
        int padding = (int) (24 * density);
        message.setPadding(padding, padding, padding, padding / 2);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(message)
                .setPositiveButton("去绑定", (dialog, which) -> {
                    Intent intent = new Intent(getActivity(), BankBoundActivity.class);
                    startActivity(intent);
                });
        if (args.getBoolean("showTitle")) {
            builder.setTitle("绑定银行卡");
        }
        if (args.getInt("buttonCount", 2) > 1) {
            builder.setNegativeButton("取消", null);
        }
        return builder.create();
    }
}
