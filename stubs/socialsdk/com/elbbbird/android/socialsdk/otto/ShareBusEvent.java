// Stand-in for ESSocialSDK (not served): the result of a share to a platform.
package com.elbbbird.android.socialsdk.otto;

public class ShareBusEvent {
    public static final int TYPE_SUCCESS = 0;
    public static final int TYPE_FAILURE = 1;
    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_NO_INSTALL = 3;

    private final int type;
    private final int platform;

    public ShareBusEvent(int type, int platform) {
        this.type = type;
        this.platform = platform;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }
}
