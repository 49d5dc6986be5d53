/*
 * Shared constants for the chat UI: integer chat-type codes, string keys for extras and message
 * attributes, string and integer message-type codes, analytics event names, and fixed display
 * text. Nested classes and interfaces group the codes by area, so the same number can mean
 * different things in different groups. Nearly every member is a compile-time constant. The
 * exceptions are LIVE_STANDARD, SINLE_CHAT_WARNING_MSG and LIVE_STANDARD_BACK, which are mutable
 * static strings, and LIVE_STANDARD is also reached through getLiveStandard and setLiveStandard.
 */
package com.hyphenate.easeui;

public class EaseConstant{

    /**
     * The three chat-type codes are distinct ints, 1 to 3, so a single int can tell them apart.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
    public static final String ISCLOSE = "IsClose";

    public static final String MESSAGE_MODEL = "HXMessageModel";


    /**
     * 消息类型
     */
    public static final String MESSAGE_TYPE = "messageType";

    public static final String ROOMID = "roomid";
    public static final String USERINFO = "userInfo";
    public static final String ROOMINFO = "roomInfo";
    public static final String PEERUSERINFO = "peerUserInfo";

    //礼物信息
    public static final String GIFTINFO = "giftInfo";

    // 进房信息
    public static final String USER_ENTER_LIVE_INFO = "userEnterLiveInfo";
    public static final String LIVE_PUSH_INFO = "LivePush";
    //单聊、直播、多聊分类
    public static final String MAIN_MESSAGE_TYPE = "mainMessageType";
    public static final String SUB_MESSAGE_TYPE = "subMessageType";

    public static final String ISFIRSTENTER_CHATROOM="isFirstEnter";
   //跑马灯信息
    public static final String HORSEINFO = "niceSuitInfo";
    //横幅功能
    public static final String HORSE_ENTER_INFO = "horseInfo";
    //上麦信息
    public static final String ONLINEINFO = "onlineContent";
    public static final String ONLINE_MSG_TYPE = "onlineMsgType";
    //留言信息
    public static final String COMNEMT_INFO="comment_info";
    //开宝箱信息
    public static final String OPEN_BOX_INFO = "open_box_info";


    /**
     * 消息是否选中
     */
    public static final String MESSAGE_IS_SELECTED = "message_is_selected";
    /**
     * 扩展的消息属性：
     */
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    /**
     * Value that pairs with the MESSAGE_ATTR_AT_MSG key; the key and this value are separate
     * constants.
     */
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_ATTR_IS_GIFT = "is_gift";
    public static final String MESSAGE_ATTR_IS_ATTENTION = "is_attention";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";

    // 消息类型
    public static class MESSAGETYPE {
        /**
         * These codes are Strings, not ints, so they must be compared with equals. The numbering
         * has gaps (no 6 or 10), and TIPS "7" is declared after SHARE "8".
         */
        public static final String TXT ="1";
        public static final String IMAGE ="2";
        public static final String VOICE ="3";
        public static final String ATTENTION ="4";
        public static final String GIFT ="5";
        public static final String SHARE="8";
        public static final String TIPS="7";
        public static final String HORSE = "9";
        //开宝箱
        public static final String OPEN_BOX = "11";

        //系统消息
        public static final String SY_CALL_CARD = "70";
        /**
         * 语音通话
         */
        public static final String CALL_CALLING="61";
        /**
         * The call codes run 61 to 65 in a row, starting with CALL_CALLING above.
         */
        public static final String CALL_CONNECT="62";
        public static final String CALL_FINISH="63";
        public static final String CALL_REFUSE="64";
        public static final String CALL_CANCLE="65";

    }

    //直播间在线续命
    public static class ONLINE_MESSAGETYPE {
        /**
         * Unlike MESSAGETYPE, this code is an int.
         */
        public static final int LIVE_PREDICT = 10;
    }

    /**
     *自定义Map，保存系统消息
     */

    public static final String SY_CALL_CARD_MSG_MAP = "sy_call_card_msg_map";

    /**
     * Interface fields are implicitly public static final. HXC.MAIN_TYPE uses 200 for calls and
     * 400 for single chat, so these values do not line up with that set.
     */
    public interface MainHXMsgTyp {
        //多人聊天
        int MSG_DOUBLE_ROOM = 100;
        //单聊
        int MSG_SINGLE_CHAT = 200;
        //直播间聊天
        int MSG_LIVE_ROOM = 300;
    }

    /**
     * TXT and IMG match HXC.CHAT_TYPE (1 and 2), but GIFT is 3 here and 5 there.
     */
    public interface SubHXMsgTyp {
        int TXT = 1;
        int IMG = 2;
        int GIFT = 3;
        //系统红点
        int SYSTEM_TXT = 4;
    }

    //自定义消息类型
    public static final String RANDOMCALLMSG = "randomCallMsg";


    //全服打招呼
    public static final String CALL_MSG_FEMALE = "femaleusers";
    /**
     * Three separate keys, one for each greeting category.
     */
    public static final String CALL_MSG_FREE = "freeusers";
    public static final String CALL_MSG_CHARGE = "users";

    //埋点事件命名
    public static class UMENG_EVENT {

        //单聊
        public static final String SINGLE_CHAT = "single_chat";

    }

    //单聊埋点事件
    public static class SINGLE_CHAT {
        /**
         * The event names are readable Chinese phrases, not short identifiers.
         */
        public static final String CAMERA_BTN_CAMERA = "点击拍照按钮_打开相机";
        public static final String CAMERA_BTN_VIPSHOW = "点击拍照按钮_弹出弹窗";
        public static final String CAMERA_TOVIP = "拍照特权跳转VIP";
        public static final String CLICK_VOICE_BTN = "点击声音输入";
        public static final String CLOSE_MENU = "收起功能";
        public static final String GIFT_BTN = "点击送礼";
        public static final String OVER_LIMITE_TOVIP = "消息超过限制跳转VIP";
        public static final String OVER_LIMITE_VIPSHOW = "消息超过限制弹窗";
        public static final String PHONE_CALL = "点击电话按钮";
        public static final String PICTRUE_BTN_GALLERY = "点击图片按钮_打开图库";
        public static final String PICTRUE_BTN_VIPSHOW = "点击图片按钮_弹出弹窗";
        public static final String PICTRUE_TOVIP = "图片特权跳转VIP";
        public static final String PRESS_VOICE_BTN_TOSPEACK = "点击按住说话";
        public static final String SPREAD_MENU = "展开功能";
        public static final String UP_CANCLE = "上滑取消";
        public static final String VOICE_SEND_SUCCESS = "声音发送成功";
    }


    /**
     * Returns the value last stored by setLiveStandard, or the field's initial value if the setter
     * was never called.
     */
    public static String getLiveStandard() {
        return LIVE_STANDARD;
    }

    /**
     * Replaces the one process-wide value that every later getLiveStandard call sees. There is no
     * null check, so null is stored as given.
     */
    public static void setLiveStandard(String liveStandard) {
        LIVE_STANDARD = liveStandard;
    }
    /**
     * Public and non-final, so code can also write it directly without going through the setter.
     */
    public static String LIVE_STANDARD = "";

    /**
     * These texts are non-final statics, so they can be reassigned at runtime.
     */
    public static String SINLE_CHAT_WARNING_MSG = "温馨提示：请勿透露个人信息或进行私下交易，谨防诈骗哦";

    public static String LIVE_STANDARD_BACK = "欢迎来到乐聊直播间，乐聊倡导健康文明的交友环境，禁止涉黄、欺凌、谩骂、色情、暴力内容的发布。创建绿色文明的直播环境从你我做起，祝您玩得愉快！";
    //举报消息次数上限
    public static final int REPORT_MESSAGES_MAX_COUNT = 10;
}
