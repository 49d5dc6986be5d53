/*
 * Shows a titled list of a user's voice-chat time slots passed in by the launching screen. The
 * "chatlist" extra is read as a raw List and logged as JSON. MCallHelper.getUserChatTime turns it
 * into a string map, which is handed to a ChatTimeAdapter attached to the list view. The back
 * arrow finishes the activity.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.adapter.ChatTimeAdapter;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;

import java.util.List;
import java.util.Map;

public class ShowUserCallTimeActivity extends MCallFragmentActivity implements View.OnClickListener {

    private Context context;
    private ListView chatListView;
    private ChatTimeAdapter chatAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_calltime_activity);
        context = this;

        initViews();
        // Must follow initViews, since that is where chatAdapter is created.
        loadChatTimes();
    }

    private void initViews() {
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText("语聊时段");
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgLeft.setVisibility(View.VISIBLE);
        imgLeft.setOnClickListener(this);
        findViewById(R.id.v_line).setVisibility(View.GONE);
        chatListView = (ListView) findViewById(R.id.chatListView);
        chatAdapter = new ChatTimeAdapter(context, 1);
        chatListView.setAdapter(chatAdapter);
    }

    private void loadChatTimes() {
        List chatInfos = (List) getIntent().getSerializableExtra("chatlist");
        com.orhanobut.logger.Logger.d("chatInfos =" + new Gson().toJson(chatInfos));
        // The list passes through without any element type check, so whatever type getUserChatTime
        // expects must match what the caller put in the extra.
        Map<String, String> data = MCallHelper.getUserChatTime(chatInfos);
        chatAdapter.notifyDataChanged(data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }
}
