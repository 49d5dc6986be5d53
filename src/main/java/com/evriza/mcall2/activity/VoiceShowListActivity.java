/*
 * Hosts PersonVoiceShowListFragment in R.id.container, passing it the source tag, "is_back" flag,
 * page id and time read from the launching intent.
 */
package com.evriza.mcall2.activity;

import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.fragment.PersonVoiceShowListFragment;
import com.evriza.mh.R;

/**
 * 添加PersonVoiceShowListFragment视图
 */
public class VoiceShowListActivity extends MCallFragmentActivity {

    private String sourceTag;
    private String backFlag;
    private int pageId;
    private long time;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voiceshow_list_activity);
        ButterKnife.bind(this);

        // Missing extras give null strings and 0 for page_id and time.
        sourceTag = getIntent().getStringExtra(RequestKeys.SOURCE_TAG);

        backFlag = getIntent().getStringExtra("is_back");
        pageId = getIntent().getIntExtra("page_id",0);
        time = getIntent().getLongExtra("time",0);
        Log.d("10101010","toPersonVoiceShowAcitivity:  --- " + backFlag);

        // After recreation the fragment manager restores the existing fragment, so adding only on
        // a fresh start avoids a second copy.
        if (savedInstanceState == null)
        getSupportFragmentManager().beginTransaction().add(R.id.container,
        PersonVoiceShowListFragment.newInstance(sourceTag,backFlag,pageId,time)).commit();
    }


}
