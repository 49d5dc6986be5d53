/*
 * The fields are private with no setters, so values can only be given through the nested Builder
 * before build().
 */
package com.evriza.mcall2.entity;

/** A saved login for the account picker (kept as JSON in SpUtils, newest first). */
public class LoginHistory {
    private String num;
    private String headUrl;
    private String nickName;
    private String phone;

    public static class Builder {
        /**
         * The builder holds one instance from the start, and build() returns that same object.
         * Calling a setter after build() therefore changes the history already handed out, and two
         * build() calls return the same instance.
         */
        private final LoginHistory history = new LoginHistory();

        public Builder num(String num) {
            history.num = num;
            return this;
        }

        public Builder headUrl(String headUrl) {
            history.headUrl = headUrl;
            return this;
        }

        public Builder nickName(String nickName) {
            history.nickName = nickName;
            return this;
        }

        public Builder phone(String phone) {
            history.phone = phone;
            return this;
        }

        public LoginHistory build() {
            return history;
        }
    }

    public String getNum() {
        return num;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }
}
