/*
 * Wraps a two-button message dialog whose setters work both before and after show. Each setter
 * stores its value in a field and, once onCreate has created the views, also writes it to them.
 * initData applies the stored values when the views are created. The exceptions are singleBtn and
 * isShowCheckBox, which are read only in initView and so must be set before the first show. The
 * buttons only call the registered listeners and never dismiss by themselves, so each listener
 * must close the dialog if that is wanted. Ticking the optional checkbox stores the current
 * formatted time in SpUtils.
 */
package com.evriza.mcall2.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.simplifyspan.SimplifySpanBuild;

import com.evriza.mcall2.MCallApplication;
import com.evriza.mcall2.util.DisplayUtil;
import com.evriza.mcall2.util.SpUtils;
import com.evriza.mh.R;

/**
 * 默认消息提示Dialog
 */

public class MessageDialog extends Dialog {
    private final Context context;
    private TextView tvTitle;
    private TextView tvMessage;
    private Button btnYes;
    private Button btnNo;
    private View line;
    private String title;
    private String message;
    private SpannableString spannableString;
    private String yesStr, noStr;
    /**
     * -1 means no custom gravity. Any other value also applies padding as a left inset.
     */
    private int gravity = -1;
    private int padding;
    private YesClickListener yesClickListener;
    private NoClickListener noClickListener;

    private boolean singleBtn;//是否是单个按钮
    private boolean isChecked;

    private boolean isShowCheckBox;//是否显示选择框

    public MessageDialog(Context context) {
        super(context, R.style.MyDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_normal);
        setCanceledOnTouchOutside(false);
        // The order matters: initView must find the views before initData writes stored values
        // into them and before initEvent attaches the click handlers.
        initView();
        initData();
        initEvent();
    }

    /**
     * 设置按钮点击事件
     */
    private void initEvent() {
        // A click does nothing besides calling the listener, so callers pass something like
        // dialog::dismiss to close it.
        btnYes.setOnClickListener(v -> {
            if (yesClickListener != null)
                yesClickListener.onYesClick();
        });
        btnNo.setOnClickListener(v -> {
            if (noClickListener != null)
                noClickListener.onNoClick();
        });
    }

    /**
     * 初始化
     */
    private void initData() {
        if (title != null) {
            tvTitle.setText(title);
        }
        // When both are set, message wins because it is applied last. The overload with gravity
        // and padding does not clear spannableString, so both can be present.
        if (spannableString != null) {
            tvMessage.setText(spannableString);
        }
        if (message != null) {
            tvMessage.setText(message);
        }
        if (gravity != -1) {
            tvMessage.setGravity(gravity);
            tvMessage.setPadding(padding, 0, 0, 0);
        }
        if (yesStr != null) {
            btnYes.setText(yesStr);
        }
        if (noStr != null) {
            btnNo.setText(noStr);
        }
    }


    /**
     * 初始化
     */
    private void initView() {
        btnYes = (Button) findViewById(R.id.yes);
        btnNo = (Button) findViewById(R.id.no);
        line = findViewById(R.id.divide);
        tvTitle = (TextView) findViewById(R.id.title);
        tvMessage = (TextView) findViewById(R.id.message);

        LinearLayout layoutSelect = (LinearLayout) findViewById(R.id.layout_select);
        TextView tvSelect = (TextView) findViewById(R.id.tv_select);
        // Each tap toggles isChecked and the row's selected state.
        layoutSelect.setOnClickListener(v -> {
            changeChoice(tvSelect, v);
        });

        // The row becomes visible only if setIsShowCheckBox(true) was called before onCreate.
        if (isShowCheckBox) layoutSelect.setVisibility(View.VISIBLE);

        if (singleBtn) {
            btnNo.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    private void changeChoice(TextView tvselect, View v) {
        isChecked = !isChecked;
        tvselect.setSelected(isChecked);
        // The time is written only when the box becomes checked. Unchecking leaves the stored
        // value in place.
        if (isShowCheckBox && isChecked) {
            //记录选中今日不再显示的时间
            SpUtils.putString(MCallApplication.getInstance().getContext()
                    , "is_click_no_show_today"
                    , DisplayUtil.formatTime());
        }
    }


    public void setIsShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public void setMessage(String message) {
        this.message = message;
        this.spannableString = null;
        if (tvMessage != null) {
            tvMessage.setText(this.message);
        }
    }

    public void setMessage(String message, int gravity, int padding) {
        this.message = message;
        this.gravity = gravity;
        this.padding = padding;
        if (tvMessage != null) {
            tvMessage.setText(this.message);
            tvMessage.setGravity(gravity);
            tvMessage.setPadding(padding, 0, 0, 0);
        }
    }


    /**
     * Shows message, then highlight in the given colour, then "?". Before onCreate only the plain
     * message is kept, so call this after show() to get the coloured part.
     */
    public void setMessage(String message, String highlight, int color) {
        this.message = message;
        this.spannableString = null;
        if (tvMessage != null) {
            SimplifySpanBuild builder = new SimplifySpanBuild(getContext(), tvMessage);
            builder.appendNormalText(this.message)
                    .appendSpecialUnit(new cn.iwgang.simplifyspan.unit.SpecialTextUnit(highlight).setSpecialTextColor(color))
                    .appendNormalText("?");
            tvMessage.setText(builder.build());
        }
    }

    /**
     * Same as the three-argument version but ends with suffix instead of "?". Before onCreate only
     * the plain message is kept here too.
     */
    public void setMessage(String message, String highlight, String suffix, int color) {
        this.message = message;
        this.spannableString = null;
        if (tvMessage != null) {
            SimplifySpanBuild builder = new SimplifySpanBuild(getContext(), tvMessage);
            builder.appendNormalText(message)
                    .appendSpecialUnit(new cn.iwgang.simplifyspan.unit.SpecialTextUnit(highlight).setSpecialTextColor(color))
                    .appendNormalText(suffix);
            tvMessage.setText(builder.build());
        }
    }

    /**
     * 设置SpannableString内容
     *
     * @param spann
     */
    public void setMessageSpann(SpannableString spann) {
        this.spannableString = spann;
        this.message = null;
        if (tvMessage != null) {
            tvMessage.setText(this.spannableString);
        }
    }

    /**
     * A null text keeps the previous label. The listener is replaced even when null, and a null
     * listener leaves the button doing nothing.
     */
    public void setNoOnclickListener(String text, NoClickListener oNoClickListener) {
        if (text != null) {
            this.noStr = text;
        }
        if (btnNo != null) {
            btnNo.setText(this.noStr);
        }
        this.noClickListener = oNoClickListener;
    }

    /**
     * Read only in initView, so this must be called before the first show.
     */
    public void setSingleBtn(boolean singleBtn) {
        this.singleBtn = singleBtn;
    }

    public void setTitle(String title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(this.title);
        }
    }

    public void setYesOnclickListener(String text, YesClickListener onYesClickListener) {
        if (text != null) {
            this.yesStr = text;
        }
        if (btnYes != null) {
            btnYes.setText(this.yesStr);
        }
        this.yesClickListener = onYesClickListener;
    }

    public interface NoClickListener {
        void onNoClick();
    }

    public interface YesClickListener {
        void onYesClick();
    }
}
