package com.hyphenate.easeui.domain;

/** A (big) expression picked in the chat input menu; the app only passes it on. */
public class EaseEmojicon {
}
