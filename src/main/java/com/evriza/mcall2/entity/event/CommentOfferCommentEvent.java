package com.evriza.mcall2.entity.event;

/** Reply to a comment of an offer: the commenter name, the comment id, the commenter user id and the row. */
public class CommentOfferCommentEvent {
    public String commentName;
    public String commentId;
    public String commentNum;
    public int position;

    public CommentOfferCommentEvent(String commentName, String commentId, String commentNum, int position) {
        this.commentName = commentName;
        this.commentId = commentId;
        this.commentNum = commentNum;
        this.position = position;
    }
}
