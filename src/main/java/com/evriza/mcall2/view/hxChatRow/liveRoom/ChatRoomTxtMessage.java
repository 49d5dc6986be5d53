/*
 * Shows a text message inside a live room chat row, using the shared layout and sender badges of
 * the room base row. onSetUpView first fills the sender info, then turns the body text into emoji
 * spans. When room info is present and the message is tagged as an @-mention message, it also
 * highlights the mentioned users before setting the text. updateSendStatus then either mirrors the
 * send state of an outgoing message or sends a read receipt for an incoming one.
 */
package com.evriza.mcall2.view.hxChatRow.liveRoom;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evriza.mcall2.entity.bean.User;
import com.evriza.mcall2.view.hxChatRow.Base.ChatLiveRoomBaseRow;
import com.evriza.mh.R;
import com.orhanobut.logger.Logger;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.AtUserBean;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.SpannedUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 直播间消息
 */
public class ChatRoomTxtMessage extends ChatLiveRoomBaseRow {

    public ChatRoomTxtMessage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        // The same received layout is inflated whatever the direction, so sent and received room
        // messages look alike apart from the send status views.
        inflater.inflate(R.layout.ease_row_received_chatroom, this);
    }

    private TextView contentView;

    @Override
    protected void onFindViewById() {
        // The room user views are bound here, before onSetUpView and resetViews change their
        // visibility.
        initRoomUserViews();
        contentView = (TextView) findViewById(R.id.tv_chatcontent);
    }

    @Override
    public void onSetUpView() {
        setUpRoomUserInfo();
        EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
        // The plain emoji text is the default. It is replaced only in the mention branch below.
        Spannable span = EaseSmileUtils.getSmiledText(context, txtBody.getMessage());
        Logger.d("smiledText ="+span.toString());
        Logger.d("smiledText =" + new Gson().toJson(roomInfo));
        // A missing attribute reads as 0, so messages without these attributes never enter the
        // mention branch.
        int subType = message.getIntAttribute("subType", 0);
        int mainType = message.getIntAttribute("mainType", 0);
        // With no room info, the badge views are hidden, but the text below is still set.
        if (roomInfo == null){
            resetViews();
        }else{
            // Type pair 300/1 marks a message that may carry @-mention data.
            if (mainType == 300 && subType == 1){
                // 处理 @ 用户的逻辑
                List<AtUserBean> atUserArray = new ArrayList<>();
                // The data attribute is expected to be a JSON object. Only its "atUserArray" key
                // is read, and a JSONException leaves the list empty.
                String data = message.getStringAttribute("data", "");
                Logger.d("直播间对象 ---- "+data);
                if(!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONArray atUserArrayTemp = jsonObject.optJSONArray("atUserArray");
                        if (atUserArrayTemp != null) {
                            atUserArray = new Gson().fromJson(atUserArrayTemp.toString(), new TypeToken<List<AtUserBean>>() {}.getType());
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Only received messages with non-empty text get mention styling. The helper
                // writes the styled text into contentView, which is read back and run through
                // emoji conversion again, so the later setText keeps both.
                if (atUserArray != null && !atUserArray.isEmpty() && message.direct() == EMMessage.Direct.RECEIVE && !TextUtils.isEmpty(txtBody.getMessage())){
                    SpannedUtils.getInstance().initChatAtUserName(context, contentView, User.getInstance().getStringUserId(), atUserArray, txtBody.getMessage());
                    span = EaseSmileUtils.getSmiledText(context,contentView.getText());
                }

            }
        }
        // This block only logs when the result is empty; the empty span is still set.
        if(TextUtils.isEmpty(span.toString())){
            Logger.d("smiledText =" + txtBody.getMessage());
        }
        contentView.setText(span);
        updateSendStatus();
    }

    @Override
    protected void onUpdateView() {
        // Any update redraws the whole list through the adapter, not just this row.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Hides every badge and passes an empty URL to clear the level image, so badges left by a
     * previously shown message do not linger.
     */
    private void resetViews() {
        ageSexView.setVisibility(GONE);
        roleView.setVisibility(GONE);
        vipView.setVisibility(GONE);
        levelView.setVisibility(GONE);
        medalView.setVisibility(GONE);
        EaseImageUtils.loadRecImage(context, levelImage, "");
    }

    /**
     * For sent messages, a send callback is registered, then the status is mapped: SUCCESS hides
     * both indicators, FAIL and CREATE show the status icon, and INPROGRESS shows the spinner.
     */
    protected void updateSendStatus() {
        if (message.direct() == EMMessage.Direct.SEND) {
            setMessageSendCallback();
            switch (message.status()) {
                case SUCCESS:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.GONE);

                    break;
                case FAIL:
                case CREATE:
                    progressBar.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    progressBar.setVisibility(View.VISIBLE);
                    statusView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        } else {
            // Read receipts go only for one-to-one chat messages not yet acked, so room messages
            // never send one here. A HyphenateException is logged and ignored.
            if (!message.isAcked() && message.getChatType() == EMMessage.ChatType.Chat) {
                try {
                    EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
