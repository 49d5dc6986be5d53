/*
 * Community-share card. onSetUpView parses the "data" attribute with Gson and keeps the result in
 * a field. onBubbleClick later reads that field to pick a detail screen by type and passes the
 * item index as a string id. When the data is missing or malformed, the title falls back to the
 * integer "subType" attribute and a tap does nothing.
 */
package com.evriza.mcall2.view.hxChatRow.singleChat;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.evriza.mcall2.activity.NewOfferDetailActivity;
import com.evriza.mcall2.activity.SoundOfferDetailActivity;
import com.evriza.mcall2.activity.VoiceShowDetailActivity;
import com.evriza.mcall2.api.RequestKeys;
import com.google.gson.Gson;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseCommentInfo;

/**
 * A community item shared into a one-to-one chat. The "data" attribute names the item (index) and
 * its kind (type 7 voice show, 8 reward offer, 9 sound offer); the card shows the kind and the
 * share text, and tapping it opens the item's detail page.
 */
public class ChatRowCommunityShare extends ChatRowCard {

    /**
     * Parsed form of the "data" attribute, rebuilt on every setup. It is null when the attribute
     * is empty or unparsable, and onBubbleClick then returns at once.
     */
    private EaseCommentInfo shareInfo;

    public ChatRowCommunityShare(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        super.onSetUpView();
        String data = message.getStringAttribute("data", "");
        // Cleared first so that a value from an earlier setup of this row cannot survive an empty
        // or failed parse.
        shareInfo = null;
        if (!TextUtils.isEmpty(data)) {
            try {
                shareInfo = new Gson().fromJson(data, EaseCommentInfo.class);
            } catch (RuntimeException e) {
                shareInfo = null;
            }
        }
        // Examples: data with type 8 gives 8; no data and subType 9 gives 9; neither gives 0.
        int type = shareInfo != null ? shareInfo.getType() : message.getIntAttribute("subType", 0);
        showIcon(android.R.drawable.ic_menu_share);
        // Every type other than 8 or 9, including 7 and 0, gets the third title.
        showTitle(type == 8 ? "分享了一个悬赏" : type == 9 ? "分享了一个赏声" : "分享了一条动态");
    }

    @Override
    protected void onBubbleClick() {
        if (shareInfo == null) {
            return;
        }
        // The index becomes the id string, so index 42 is sent as "42".
        String id = String.valueOf(shareInfo.getIndex());
        Intent intent;
        switch (shareInfo.getType()) {
            case 7:
                intent = new Intent(context, VoiceShowDetailActivity.class);
                // Each screen reads the id under a different key: "index" here,
                // RequestKeys.AUTO_ID and RequestKeys.ID below.
                intent.putExtra("contentid", "0");
                intent.putExtra("index", id);
                intent.putExtra("isShowCommentPop", false);
                intent.putExtra("position", 0);
                break;
            case 8:
                intent = new Intent(context, NewOfferDetailActivity.class);
                intent.putExtra(RequestKeys.AUTO_ID, id);
                intent.putExtra("listPosition", -1);
                break;
            case 9:
                intent = new Intent(context, SoundOfferDetailActivity.class);
                intent.putExtra(RequestKeys.ID, id);
                intent.putExtra("listPosition", -1);
                break;
            default:
                // Any other type opens nothing.
                return;
        }
        // NEW_TASK lets startActivity work even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
