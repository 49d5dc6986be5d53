// Stand-in for the Xiaomi push SDK (not served): a pushed message.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Plain serializable holder of one pushed message, so it can travel as an Intent extra; extra
 * starts as an empty map until setExtra replaces it, null included.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private int messageType;
    private String content;
    private String alias;
    private String topic;
    private String userAccount;
    private int passThrough;
    private String description;
    private String title;
    private String category;
    private boolean isNotified;
    private Map<String, String> extra = new HashMap<>();

    public String getMessageId() { return messageId; }

    public void setMessageId(String messageId) { this.messageId = messageId; }

    public int getMessageType() { return messageType; }

    public void setMessageType(int messageType) { this.messageType = messageType; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content; }

    public String getAlias() { return alias; }

    public void setAlias(String alias) { this.alias = alias; }

    public String getTopic() { return topic; }

    public void setTopic(String topic) { this.topic = topic; }

    public String getUserAccount() { return userAccount; }

    public void setUserAccount(String userAccount) { this.userAccount = userAccount; }

    public int getPassThrough() { return passThrough; }

    public void setPassThrough(int passThrough) { this.passThrough = passThrough; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getCategory() { return category; }

    public void setCategory(String category) { this.category = category; }

    public boolean isNotified() { return isNotified; }

    public void setNotified(boolean notified) { isNotified = notified; }

    public Map<String, String> getExtra() { return extra; }

    public void setExtra(Map<String, String> extra) { this.extra = extra; }
}
