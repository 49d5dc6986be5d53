package com.evriza.mcall2.entity.event;

import com.hyphenate.easeui.utils.AtUserBean;
import java.util.List;

/** Sends a text to the live chat room, with the @-users. */
public class SendChatRoomMessages {
    public String content;
    public List<AtUserBean> atUsers;

    public SendChatRoomMessages(String content, List<AtUserBean> atUsers) {
        this.content = content;
        this.atUsers = atUsers;
    }
}
