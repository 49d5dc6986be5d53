package com.hyphenate.easeui.domain;

/** The sender of a legacy single-chat text ("userInfo" attribute); nothing in the app fills it yet. */
public class EaseUserInfo {
}
