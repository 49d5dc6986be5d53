/*
 * Loads the evaluation tags for the partner's sex, taken from the extras. On submit it gathers the
 * star score, the selected tag names and the remark into one EvaluateCall request. The tag list is
 * kept in a field because submit reads the isSelected flags from the same list given to the
 * adapter. On success the screen posts the position extra, or -1 when it is absent, and closes.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.EvaluateTagAdapter;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.EvaluateTagInfo;
import com.evriza.mcall2.entity.event.EvaluateSuccessEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.ImageLoader;
import com.evriza.mcall2.util.ToastUtils;
import com.evriza.mh.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a finished call (orderid): a score of 1 to 5 stars, up to three tags and an optional
 * remark. A successful evaluation posts EvaluateSuccessEvent with the record's list position.
 */
public class CallEvaluateActivity extends MCallFragmentActivity {

    private RatingBar ratingBar;
    private EditText editContent;
    /**
     * Stays null until the tag request succeeds. If submit runs before then, it sends no tags.
     */
    private List<EvaluateTagInfo> tags;
    private EvaluateTagAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_evaluate_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("通话评价");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        ImageLoader.getInstance().loadCircleImage(this, (ImageView) findViewById(R.id.img_head),
                getIntent().getStringExtra("data_url"));
        ((TextView) findViewById(R.id.txt_name)).setText(getIntent().getStringExtra("nick_name"));
        ratingBar = findViewById(R.id.rating_bar);
        editContent = findViewById(R.id.edit_content);
        GridView gridTags = findViewById(R.id.grid_tags);
        tagAdapter = new EvaluateTagAdapter(this, 0, true, 3, 0, true);
        gridTags.setAdapter(tagAdapter);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
        loadTags();
    }

    private void loadTags() {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetEvaluateTagList");
        params.put("Sex", String.valueOf(getIntent().getIntExtra("sex", 0)));
        ApiClient.getInstance().getEvaluateTagList(params, new ResultObserver(false) {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(response.toString()).optJSONObject("Data");
                    JSONArray array = data == null ? null : data.optJSONArray("OnlyOneData");
                    if (array != null) {
                        // Parsed from the response's JSON text at Data.OnlyOneData. A missing
                        // array leaves tags null and the grid empty, and a parse error is only
                        // logged.
                        tags = new Gson().fromJson(array.toString(), new TypeToken<List<EvaluateTagInfo>>() {
                        }.getType());
                        tagAdapter.notifyData(tags);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submit() {
        // The cast drops half stars, so 3.5 becomes 3. Any rating below 1, including 0.5, gives 0
        // and blocks submission.
        int score = (int) ratingBar.getRating();
        if (score <= 0) {
            ToastUtils.showToast("请为本次通话评分");
            return;
        }
        StringBuilder selected = new StringBuilder();
        if (tags != null) {
            for (EvaluateTagInfo tag : tags) {
                if (tag.isSelected()) {
                    // Names are joined with commas and no separator at the end: two selected tags
                    // "A" and "B" give "A,B". With no tag selected, Tags is sent as an empty
                    // string.
                    selected.append(selected.length() == 0 ? "" : ",").append(tag.getItemName());
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "EvaluateCall");
        params.put("OrderID", getIntent().getStringExtra("orderid"));
        params.put("Score", String.valueOf(score));
        params.put("Tags", selected.toString());
        // The remark is optional, so an empty string is sent when nothing was typed.
        params.put("Content", editContent.getText().toString().trim());
        showLoadingDialog(false);
        ApiClient.getInstance().evaluateCall(params, new ResultObserver() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                hideLoadingDialog();
            }

            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                hideLoadingDialog();
                // On a failed status the dialog is already hidden, and the screen stays open for
                // another attempt.
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                ToastUtils.showToast(TextUtils.isEmpty(response.getMessageCN()) ? "评价成功" : response.getMessageCN());
                // Carries the position extra so a subscriber can tell which record was evaluated.
                // When the extra is missing, -1 is sent.
                EventBus.getDefault().post(new EvaluateSuccessEvent(getIntent().getIntExtra("position", -1)));
                finish();
            }
        });
    }
}
