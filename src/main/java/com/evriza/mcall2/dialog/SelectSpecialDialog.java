/*
 * Draws one checkbox per specialty, checked from each bean's isSelect flag. onToggle enforces the
 * choice rules after each click has already flipped its box. confirm writes every box's state back
 * into the beans as 1 or 0. It then either rejects an empty choice or hands the joined names and
 * indexes to the listener and the event bus and closes.
 */
package com.evriza.mcall2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evriza.mcall2.entity.bean.SetSpecialBean;
import com.evriza.mcall2.entity.event.MessageEvent;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks specialty tags (several when multiSelect, at most MAX_SELECT). "确定" reports the chosen
 * names joined by "、" with their indexes to the listener and posts them as "SET_SPECIAL".
 */
public class SelectSpecialDialog extends BaseDialog {

    private static final int MAX_SELECT = 3;

    private final List<SetSpecialBean.OnlyOneDataBean> specials;
    private final boolean multiSelect;
    private final List<CheckBox> boxes = new ArrayList<>();
    private OnSelectListener listener;

    public SelectSpecialDialog(Context context, List<SetSpecialBean.OnlyOneDataBean> specials, int requestId,
                               boolean multiSelect) {
        super(context, R.style.DialogStyle, requestId);
        // A null list is treated as empty: no boxes are drawn, and confirm always shows the "请选择"
        // toast.
        this.specials = specials == null ? new ArrayList<>() : specials;
        this.multiSelect = multiSelect;
        setContentView(R.layout.dialog_select_special);
        LinearLayout list = findViewById(R.id.ll_specials);
        for (int i = 0; i < this.specials.size(); i++) {
            CheckBox box = new CheckBox(context);
            box.setText(this.specials.get(i).getName());
            box.setChecked(this.specials.get(i).getIsSelect() == 1);
            final int index = i;
            box.setOnClickListener(v -> onToggle(index));
            boxes.add(box);
            list.addView(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.img_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_sure).setOnClickListener(v -> confirm());
    }

    /**
     * The box's checked state has already flipped when its click listener runs. In single mode,
     * checking a box unchecks every other box; there the count stays 0, so the limit never
     * applies. In multi mode, checking a fourth box while 3 others are checked finds checked = 3
     * >= MAX_SELECT, so the box is unchecked again and a toast shows. Unchecking a box skips all
     * of this.
     */
    private void onToggle(int index) {
        CheckBox box = boxes.get(index);
        if (box.isChecked()) {
            int checked = 0;
            for (CheckBox other : boxes) {
                if (other != box && other.isChecked()) {
                    if (!multiSelect) other.setChecked(false);
                    else checked++;
                }
            }
            if (checked >= MAX_SELECT) {
                box.setChecked(false);
                ToastUtils.showToast("最多选择" + MAX_SELECT + "项");
            }
        }
    }

    private void confirm() {
        List<Integer> indexes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            boolean checked = boxes.get(i).isChecked();
            // The write-back into the caller's beans happens even when the empty check below then
            // rejects the choice.
            specials.get(i).setIsSelect(checked ? 1 : 0);
            if (checked) {
                indexes.add(i);
                names.add(specials.get(i).getName());
            }
        }
        if (names.isEmpty()) {
            ToastUtils.showToast("请选择您的特长");
            return;
        }
        // Checked names "A" and "C" at indexes 0 and 2 give "A、C" with indexes [0, 2].
        String tags = TextUtils.join("、", names);
        if (listener != null) listener.onSelect(tags, indexes);
        EventBus.getDefault().post(new MessageEvent("SET_SPECIAL", tags));
        dismiss();
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(String specialTags, List<Integer> selectSpecialIndex);
    }
}
