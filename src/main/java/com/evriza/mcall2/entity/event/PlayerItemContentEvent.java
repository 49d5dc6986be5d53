package com.evriza.mcall2.entity.event;

/**
 * A voice item started playing in a list: who it belongs to and where it lives, so the floating
 * music player can show it. type tells the list kind (0 user voice, 1 voice show, 2 voice show
 * comment, 4 offer, 5/6/7 offer comment or sign). The ids come as numbers or text from the
 * different lists and are kept as text; "-1" marks an unused id.
 */
public class PlayerItemContentEvent {
    public String nickName;
    public int type;
    public String userId;
    public String img;
    public String autoId;
    public String sourceId;
    public int position;
    /** 101 when the float was opened from the player page. */
    public int playFloatFromPage;

    public PlayerItemContentEvent(String nickName, int type, Object userId, String img, Object autoId, Object sourceId, int position) {
        this.nickName = nickName;
        this.type = type;
        this.userId = String.valueOf(userId);
        this.img = img;
        this.autoId = String.valueOf(autoId);
        this.sourceId = String.valueOf(sourceId);
        this.position = position;
    }
}
