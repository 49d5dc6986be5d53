// Stand-in for the Hyphenate IM SDK: the error codes the stand-in reports.
package com.hyphenate;

/**
 * The SDK's EMError defines many more codes than the few this stub keeps.
 */
public class EMError {
    public static final int EM_NO_ERROR = 0;
    public static final int GENERAL_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int USER_ALREADY_LOGIN = 200;
    public static final int USER_NOT_LOGIN = 201;
    public static final int USER_AUTHENTICATION_FAILED = 202;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 206;
    public static final int USER_REMOVED = 207;
    public static final int SERVER_NOT_REACHABLE = 300;
    public static final int FILE_NOT_FOUND = 401;
    public static final int MESSAGE_SEND_FAILED = 502;
    public static final int CHATROOM_INVALID_ID = 700;
}
