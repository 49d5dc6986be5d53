// Stand-in for ESSocialSDK (not served): the result of a third-party login.
package com.elbbbird.android.socialsdk.otto;

import com.elbbbird.android.socialsdk.model.SocialUser;

public class SSOBusEvent {
    public static final int TYPE_SUCCESS = 1;
    public static final int TYPE_FAILURE = 2;
    public static final int TYPE_CANCEL = 3;

    private final int type;
    private final SocialUser user;
    private final String errorMsg;

    public SSOBusEvent(int type, SocialUser user, String errorMsg) {
        this.type = type;
        this.user = user;
        this.errorMsg = errorMsg;
    }

    public int getType() {
        return type;
    }

    public SocialUser getUser() {
        return user;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
