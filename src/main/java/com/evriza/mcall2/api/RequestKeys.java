package com.evriza.mcall2.api;

/**
 * Request keys and Intent/Bundle extra keys. Aliases of one concept share one wire string, so the
 * server reads one key whatever alias a caller used, and an extra written under one alias is read
 * back under another.
 */
public class RequestKeys {

    /** The server method name. */
    public static final String METHOD = "Method";
    public static final String KEY_METHOD = METHOD;
    public static final String METHOD_NAME = METHOD;
    public static final String METHOD_KEY = METHOD;
    public static final String ACTION = METHOD;
    public static final String ACTION_KEY = METHOD;
    public static final String K = METHOD;
    public static final String REQ_K = METHOD;
    public static final String methodKey = METHOD;
    public static final String HEADER_METHOD = METHOD;

    /** The session token, sent with every request of the main client. */
    public static final String TOKEN = "Token";

    /** The own user id. */
    public static final String USER_ID = "UserID";
    public static final String KEY_USER_ID = USER_ID;
    public static final String CURRENT_USER_ID = USER_ID;
    public static final String USER_ID_KEY = USER_ID;
    public static final String L = USER_ID;
    public static final String REQ_NN = USER_ID;
    public static final String KEY_FROM_USER_ID = USER_ID;
    public static final String USER_ID_STR = USER_ID;
    public static final String OFFER_USER_ID = USER_ID;

    /** The other side: a user id or account number, or the item a share/report/like is aimed at. */
    public static final String TARGET_ID = "TargetID";
    public static final String TARGET_USER_ID = TARGET_ID;
    public static final String TO_USER_ID = TARGET_ID;
    public static final String KEY_TO_USER_ID = TARGET_ID;
    public static final String TO_NUM = TARGET_ID;
    public static final String KEY_TO_NUM = TARGET_ID;
    public static final String TO_USER_NUM = TARGET_ID;
    public static final String TARGET_NUM = TARGET_ID;
    public static final String M = TARGET_ID;
    public static final String KEY_OTHER_USER_ID = TARGET_ID;
    public static final String SHARE_USER_ID_KEY = TARGET_ID;
    public static final String TARGET_ID_KEY = TARGET_ID;
    public static final String EXTRA_USER_ID = TARGET_ID;
    public static final String REPORTED_USER_ID_KEY = TARGET_ID;
    public static final String KEY_USER_NUM = TARGET_ID;
    public static final String KEY_SHARE_ID = TARGET_ID;
    public static final String SHARE_ID = TARGET_ID;

    /** The page number (1 is the first page). */
    public static final String PAGE_INDEX = "PageIndex";
    public static final String PAGE = PAGE_INDEX;
    public static final String KEY_PAGE = PAGE_INDEX;
    public static final String KEY_PAGE_INDEX = PAGE_INDEX;
    public static final String PAGE_KEY = PAGE_INDEX;
    public static final String N = PAGE_INDEX;
    public static final String p = PAGE_INDEX;
    public static final String PAGE_SIZE = "PageSize";

    /** The list selector of GetData and GetUserCallList (1004, 1010, 3004, ...). */
    public static final String LIST_TYPE = "ListType";
    public static final String AUTO_ID_KEY = LIST_TYPE;
    public static final String KEY_TYPE = LIST_TYPE;
    public static final String KEY_VERSION = LIST_TYPE;
    public static final String V = LIST_TYPE;

    /** An item id: a list's last AutoID, a column, a background, an offer, a gift source. */
    public static final String ID = "ID";
    public static final String AUTO_ID = ID;
    public static final String SOURCE_ID = ID;
    public static final String OFFER_ID = ID;
    public static final String LAST_ID = ID;
    public static final String KEY_AUTO_ID = ID;

    /** Live rooms: the room, and the current broadcast (launch) in it. */
    public static final String LIVE_ID = "LiveID";
    public static final String Q = LIVE_ID;
    public static final String CURRENT_LIVE_ID = "CurrentLiveID";
    public static final String CUR_LIVE_ID = CURRENT_LIVE_ID;
    public static final String LAUNCH_ID = CURRENT_LIVE_ID;
    public static final String ANCHOR_ID = "AnchorID";
    public static final String ROOM_PWD = "LivePassWord";
    public static final String PASSWORD = ROOM_PWD;

    public static final String PHONE = "PhoneNumber";
    public static final String ACCOUNT = "AccountID";
    public static final String PACKAGE_NAME = "PackageName";
    public static final String SEARCH_TYPE = "SearchType";
    /** The message type of SendMsg: 3 text, 1 voice, 2 image. */
    public static final String P = "MsgType";
    public static final String FILE_TYPE = "FileType";
    public static final String FROM_TYPE = "FromType";
    public static final String DATA_TYPE = "DataType";
    public static final String COMMENT_ID = "CommentID";
    public static final String TO_COMMENT_USER_ID = "ToCommentUserID";
    public static final String KEY_REWARD_ID = "RewardID";
    public static final String SOURCE_TYPE = "SourceType";
    public static final String SOURCE_TAG = "SourceTag";

    /** Extras only. */
    public static final String DIALOG_MESSAGE = "DialogMessage";
    public static final String SHOW_WINDOW_MSG = DIALOG_MESSAGE;
    public static final String NEED_VIP = "NeedVip";
    public static final String IS_USER_VIP = NEED_VIP;
    public static final String INTENT_TYPE = "IntentType";
    public static final String EXTRA_TYPE = INTENT_TYPE;

    /** The current time in milliseconds, as text. */
    public static String dateToStamp() {
        return String.valueOf(System.currentTimeMillis());
    }
}
