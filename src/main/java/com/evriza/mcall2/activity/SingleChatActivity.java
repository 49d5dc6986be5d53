/*
 * Hosts a SingleChatFragment for a one-to-one chat. Two static helpers start it and pack the
 * extras. onCreate reads those extras into fields and builds an argument bundle that includes an
 * HXUserInfo. It adds the fragment only on a fresh start; after recreation, the restored fragment
 * is found by its container id. A headset-plug receiver is registered in onCreate and unregistered
 * in onDestroy, so its lifetime matches the activity.
 */
package com.evriza.mcall2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.evriza.mcall2.activity.base.MCallFragmentActivity;
import com.evriza.mcall2.fragment.SingleChatFragment;
import com.evriza.mcall2.service.HeadsetPlugReceiver;
import com.evriza.mcall2.util.MCallHelper;
import com.evriza.mh.R;
import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 聊天页面
 */
public class SingleChatActivity extends MCallFragmentActivity {

    private EaseChatFragment chatFragment;
    private String userId;
    private String nickName;
    private String dataUrl;
    private String meterNo;
    private int age;
    private int sex;
    private String draftContent;

    private int pageId;
    private HeadsetPlugReceiver headsetReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen = false;
        setContentView(R.layout.chat_activity);
        // Registered before the layout and fragment are set up; onDestroy unregisters the same
        // instance.
        registerHeadsetReceiver();

        immersionBar.statusBarDarkFont(true).init();

        // Must run before the bundle is built, because every bundle value comes from the fields it
        // fills.
        readIntentExtras();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("nickName", nickName);
        args.putInt("page_id", pageId);
        args.putSerializable("hxUserInfo", MCallHelper.getSingleChatUserInfo(this.userId, this.dataUrl, this.nickName, this.age, this.sex));
        args.putString("draftContent", draftContent);
        args.putString("meterNo", meterNo);

        if (savedInstanceState == null) {
            chatFragment = new SingleChatFragment();
            chatFragment.setArguments(args);
            // The fragment is added on a fresh onCreate and gets all of its data through these bundle
            // keys.
            getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
        } else {
            // After recreation the fragment manager has already restored the fragment with its
            // original arguments, so it is only looked up, which avoids adding a second one.
            chatFragment = (EaseChatFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        }
    }


    private void readIntentExtras() {
        if (getIntent().hasExtra("userId")) {
            userId = getIntent().getStringExtra("userId");
        }
        if (getIntent().hasExtra("nickName")) {
            nickName = getIntent().getStringExtra("nickName");
        }
        if (getIntent().hasExtra("dataUrl")) {
            dataUrl = getIntent().getStringExtra("dataUrl");
        }
        // Falls back to the field's current value, which is 0 on a fresh instance.
        pageId = getIntent().getIntExtra("page_id", pageId);
        // These defaults apply whenever the extras are absent, for example when the report helper
        // starts the activity, since it puts neither age nor sex.
        sex = getIntent().getIntExtra("sex", 24);
        age = getIntent().getIntExtra("age", 1);
        if (getIntent().hasExtra("draftContent")) {
            draftContent = getIntent().getStringExtra("draftContent");
        }

        if (getIntent().hasExtra("meterNo")) {
            meterNo = getIntent().getStringExtra("meterNo");
        }
    }

    /**
     * 注册耳机监听广播
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetReceiver, headsetFilter);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate.
        unregisterReceiver(headsetReceiver);
        super.onDestroy();

    }

    /**
     * 打开聊天界面
     *
     * @param userId   用户id
     * @param meterNo  美呼号
     * @param dataUrl  用户头像
     * @param nickName 用户昵称
     */
    public static void openSingleChatActivity(Context context, String userId, String meterNo, String dataUrl, String nickName, int age, int sex, String draftContent, int pageId) {
        // The extra keys must match the ones readIntentExtras looks for; draftContent may be null,
        // in which case the fragment receives a null draft.
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("meterNo", meterNo);
        intent.putExtra("nickName", nickName);
        intent.putExtra("dataUrl", dataUrl);
        intent.putExtra("age", age);
        intent.putExtra("sex", sex);
        intent.putExtra("draftContent", draftContent);
        intent.putExtra("page_id",pageId);
        context.startActivity(intent);
    }


    /**
     * 报料的聊天
     */
    public static void openSingleChatReportActivity(Context context, String userId, String title,int pageId){
        Intent intent = new Intent(context, SingleChatActivity.class);
        intent.putExtra("userId", userId);
        // The title is stored under the meterNo key, so the fragment receives it as meterNo.
        // isFromReport is a static field set before the start, so the flag is global rather than
        // carried by this intent.
        intent.putExtra("meterNo", title);
        intent.putExtra("page_id",pageId);
        EaseChatFragment.isFromReport = true;
        context.startActivity(intent);
    }
}
