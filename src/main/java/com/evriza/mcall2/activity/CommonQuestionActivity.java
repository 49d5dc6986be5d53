/*
 * Sets up the title bar and an expandable list whose adapter picks its question set from the
 * signed-in user's role id.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.QuestionExpandableAdapter;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mh.R;

/**
 * The FAQ: ordinary users (role 1) get the caller's question set, hosts the answerer's set.
 */
public class CommonQuestionActivity extends MCallFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_question_activity);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText("常见问题");
        imgLeft = findViewById(R.id.img_left);
        imgLeft.setOnClickListener(v -> finish());
        immersionBar.statusBarDarkFont(true).init();
        ExpandableListView listView = findViewById(R.id.list_question);
        // A null group indicator removes the default expand arrow from the group rows.
        listView.setGroupIndicator(null);
        // Every role id other than 1, including 0, maps to set 2.
        listView.setAdapter(new QuestionExpandableAdapter(this, User.getInstance().getRoleID() == 1 ? 1 : 2));
    }
}
