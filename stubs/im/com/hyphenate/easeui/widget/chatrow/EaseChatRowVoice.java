// Stand-in for the EaseUI chat kit: voice row; a tap plays the recording with MediaPlayer (a second tap stops it).
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

public class EaseChatRowVoice extends EaseChatRowFile {
    private static MediaPlayer player;
    private static String playingId;

    public EaseChatRowVoice(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onSetUpView() {
        int length = message.getBody() instanceof EMVoiceMessageBody ? ((EMVoiceMessageBody) message.getBody()).getLength() : 0;
        // Shows the length only as text, with none of the voice icon or playing animation that
        // EaseUI's voice row has.
        contentView.setText("[语音] " + length + "\"");
        handleSendMessage();
    }

    @Override
    protected void onBubbleClick() {
        boolean same = message.getMsgId().equals(playingId);
        stopPlaying();
        if (same || !(message.getBody() instanceof EMVoiceMessageBody)) return;
        try {
            player = new MediaPlayer();
            player.setDataSource(((EMVoiceMessageBody) message.getBody()).getLocalUrl());
            player.setOnCompletionListener(mp -> stopPlaying());
            player.prepare();
            player.start();
            playingId = message.getMsgId();
            if (message.direct() == EMMessage.Direct.RECEIVE) message.setUnread(false);
        } catch (Exception e) {
            stopPlaying();
        }
    }

    private static void stopPlaying() {
        if (player != null) player.release();
        player = null;
        playingId = null;
    }
}
