/*
 * Shows one topic found by its ID, with its posts in TopicHaveVoiceFragment below. The topic's
 * details are not fetched by ID. Instead, loadTopic walks the topic list page by page until an
 * entry's AutoID matches, then fills the header and keeps the entry in topic. join needs that
 * entry to start a post in the topic, so it does nothing until the search succeeds.
 */
package com.evriza.mcall2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.TopicShowBean;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.fragment.TopicHaveVoiceFragment;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.response.ApiResponse;
import com.evriza.mcall2.net.subscriber.ResultObserver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A topic's page (extra topicId): the topic, its posts, and "参与话题", which opens a new post in
 * this topic (NewVoiceShowPublicActivity's topicInfo).
 */
public class TopicDetailActivity extends MCallFragmentActivity {

    /**
     * Null until loadTopic finds a match; join returns early while it is null.
     */
    private TopicShowBean.OnlyOneDataBean topic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("话题详情");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        // Without the extra, the ID is 0.
        int topicId = getIntent().getIntExtra("topicId", 0);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would create a second copy.
        if (savedInstanceState == null) {
            TopicHaveVoiceFragment page = TopicHaveVoiceFragment.newInstance("", topicId);
            getSupportFragmentManager().beginTransaction().add(R.id.container, page).hide(page).commit();
        }
        findViewById(R.id.btn_join).setOnClickListener(v -> join());
        loadTopic(topicId);
    }

    /** The posts page loads once it is shown with its view made (as a tab), so it is added hidden and shown here. */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.container);
        if (page != null && page.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(page).commit();
        }
    }

    private void loadTopic(int topicId) {
        // The search always starts at page 1.
        loadTopic(topicId, 1);
    }

    private void loadTopic(int topicId, int page) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "GetTopicList");
        params.put(RequestKeys.USER_ID, User.getInstance().getStringUserId());
        params.put(RequestKeys.PAGE, String.valueOf(page));
        ApiClient.getInstance().getTopicList(params, new ResultObserver() {
            @Override
            public void onNext(ApiResponse response) {
                super.onNext(response);
                if (isFinishing() || !response.isReturnStatus()) {
                    return;
                }
                List<TopicShowBean.OnlyOneDataBean> list = ((TopicShowBean) response.getData()).getOnlyOneData();
                if (list == null) {
                    return;
                }
                for (TopicShowBean.OnlyOneDataBean t : list) {
                    if (t.getAutoID() == topicId) {
                        topic = t;
                        ((TextView) findViewById(R.id.tv_topicTitle)).setText("#" + t.getTopicTitle() + "#");
                        ((TextView) findViewById(R.id.tv_topicContent)).setText(t.getTopicContent());
                        ((TextView) findViewById(R.id.tv_topicCount)).setText(t.getRealDynamicCount() + "条动态");
                        // Returning here stops the paging once the topic is found.
                        return;
                    }
                }
                // Any non-empty page without a match asks for the next one, so a topic on page 3
                // costs three requests. An empty page, a null list or a failed status ends the
                // search and leaves the header blank.
                if (!list.isEmpty()) {
                    loadTopic(topicId, page + 1);
                }
            }
        });
    }

    private void join() {
        // A signed-out user is sent to visitor login before the topic is checked.
        if (User.getInstance().isSignOut()) {
            MCallHelper.toVisitorLoginActivity("话题详情页");
            return;
        }
        if (topic == null) {
            return;
        }
        Intent intent = new Intent(this, NewVoiceShowPublicActivity.class);
        intent.putExtra("topicInfo", topic);
        startActivity(intent);
    }
}
