/*
 * Supplies the voice-offer sign-up details to RecorderActivity: a title, a description of the
 * offer, the upload request for the recording, and an event posted by onUploaded. The offer's ID
 * comes from the ID extra and is sent as voiceid, together with the recording's file and length.
 */
package com.evriza.mcall2.activity;

import com.evriza.mcall2.api.RequestKeys;
import com.evriza.mcall2.entity.bean.RewardVoiceDetail;
import com.evriza.mcall2.entity.bean.RewardVoiceItemBean;
import com.evriza.mcall2.entity.event.RefreshOfferListEvent;
import com.evriza.mcall2.net.api.ApiClient;
import com.evriza.mcall2.net.subscriber.ResultObserver;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Signs up for a voice offer (ID) by recording the voice it asks for. The offer comes as
 * reward_detail (from its detail page) or reward_list (from the offer list).
 */
public class SoundOfferSignActivity extends RecorderActivity {

    @Override
    protected String recordTitle() {
        return "报名声音悬赏";
    }

    @Override
    protected String intro() {
        // The detail extra is preferred; the list extra is read only when it is absent.
        Serializable offer = getIntent().getSerializableExtra("reward_detail");
        if (offer == null) {
            offer = getIntent().getSerializableExtra("reward_list");
        }
        // A detail offer shows topic, content and reward. A list item has no content, so only
        // topic and reward are shown. Anything else gets a generic prompt.
        if (offer instanceof RewardVoiceDetail.OnlyOneDataBean) {
            RewardVoiceDetail.OnlyOneDataBean detail = (RewardVoiceDetail.OnlyOneDataBean) offer;
            return "#" + detail.getTopicTitle() + "#\n" + detail.getContent() + "\n赏金：" + detail.getFeeAmount() + "声币";
        }
        if (offer instanceof RewardVoiceItemBean.OnlyOneDataBean) {
            RewardVoiceItemBean.OnlyOneDataBean item = (RewardVoiceItemBean.OnlyOneDataBean) offer;
            return "#" + item.getTopicTitle() + "#\n赏金：" + item.getFeeAmount() + "声币";
        }
        return "录制你的声音来报名吧";
    }

    @Override
    protected void upload(String path, int length, ResultObserver observer) {
        Map<String, String> params = new HashMap<>();
        params.put(RequestKeys.METHOD, "SignRewardVoice");
        params.put("voiceid", getIntent().getStringExtra(RequestKeys.ID));
        // The length is sent as text, unchanged.
        params.put("voicelength", String.valueOf(length));
        Map<String, String> files = new HashMap<>();
        files.put("voice", path);
        ApiClient.getInstance().signRewardVoice(params, files, observer);
    }

    @Override
    protected void onUploaded() {
        EventBus.getDefault().post(new RefreshOfferListEvent());
    }
}
