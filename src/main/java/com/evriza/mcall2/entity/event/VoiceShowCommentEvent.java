package com.evriza.mcall2.entity.event;

/** Reply to a voice show comment: the commenter user id, the comment id and the name. */
public class VoiceShowCommentEvent {
    public String tnum;
    public String commentId;
    public String name;

    public VoiceShowCommentEvent(String tnum, String commentId, String name) {
        this.tnum = tnum;
        this.commentId = commentId;
        this.name = name;
    }
}
