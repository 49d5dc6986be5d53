package com.hyphenate.easeui.domain;

/** A chat contact known on this device: its chat id, nickname and avatar. */
public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        this.username = username;
    }

    /** The chat (IM) id. */
    public String getUsername() {
        return username;
    }

    /** Falls back to the chat id when no nickname was set. */
    public String getNickname() {
        return nickname == null ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
