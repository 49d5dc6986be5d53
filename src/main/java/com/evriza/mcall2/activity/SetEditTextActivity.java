/*
 * Edits a single text value passed in as editTextInfo and hands it back as editValue with
 * RESULT_OK. The field's length cap, keyboard type, hint and starting text all come from that
 * info. A counter under the field shows the current length against the cap. A missing info falls
 * back to a default EditTextInfo.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.entity.EditTextInfo;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;

/**
 * Edits one text of the profile (editTextInfo: title, current value, hint, type 1 digits or 2
 * text, length limits). Saving returns the text as editValue; empty text is allowed and means
 * "not filled in".
 */
public class SetEditTextActivity extends MCallFragmentActivity {

    private EditText editText;
    private EditTextInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_edit_text_activity);
        info = (EditTextInfo) getIntent().getSerializableExtra("editTextInfo");
        if (info == null) {
            info = new EditTextInfo();
        }
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(info.getTitle());
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        txtRight = findViewById(R.id.txt_right);
        txtRight.setText("保存");
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setOnClickListener(v -> save());
        immersionBar.statusBarDarkFont(true).init();
        editText = findViewById(R.id.edit_text);
        TextView txtCount = findViewById(R.id.txt_count);
        // A max length of zero or less means no limit was set, so 100 is used. The same max feeds
        // the filter and the counter, e.g. 5 characters with a cap of 20 shows "5/20".
        int max = info.getMaxLength() > 0 ? info.getMaxLength() : 100;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        // Type 1 gives a number keyboard; any other type gives multi-line text.
        editText.setInputType(info.getTxtType() == 1 ? InputType.TYPE_CLASS_NUMBER
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setHint(info.getHintValue());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                txtCount.setText(s.length() + "/" + max);
            }
        });
        // The watcher is attached before the text is set, and the count is set again right after
        // to cover the starting text.
        editText.setText(info.getTxtValue());
        editText.setSelection(editText.getText().length());
        txtCount.setText(editText.getText().length() + "/" + max);
    }

    private void save() {
        String value = editText.getText().toString().trim();
        // Text is trimmed before the check. The minimum only applies to non-empty text: with a
        // minimum of 2, "a" is rejected but an empty field is saved.
        if (!value.isEmpty() && value.length() < info.getMinLength()) {
            ToastUtils.showToast(info.getTitle() + "至少需要" + info.getMinLength() + "个字");
            return;
        }
        Intent data = new Intent();
        data.putExtra("editValue", value);
        setResult(RESULT_OK, data);
        finish();
    }
}
