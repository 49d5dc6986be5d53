// Stand-in for ESSocialSDK (not served): the access token of a third-party login.
package com.elbbbird.android.socialsdk.model;

public class SocialToken {
    private final String openId;
    private final String token;

    public SocialToken(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
