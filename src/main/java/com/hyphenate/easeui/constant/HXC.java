package com.hyphenate.easeui.constant;

/**
 * Every field here is implicitly public static final, so the values compile into their users.
 */
public interface HXC {
    //扩展字段
    String DATA = "data";
    //主类型字段
    String MAIN_TYPE_STR = "mainType";
    //子 类型字段
    String SUB_TYPE = "subType";
    String USER = "user";

    /**
     * Each value must stay distinct. They are not declared in ascending order.
     */
    interface MAIN_TYPE {
        //多人聊天
        int DOUBLE_ROOM = 100;
        //单人聊天
        int SINGLE_CHAT = 400;
        //系统红点
        int SYSTEM_RED_DOT = 500;
        //直播间
        int LIVE_ROOM = 300;
        //语音聊天
        int NET_CALL = 200;
    }
    //通话类型


    interface NET_CALL_TYPE{
        //接听电话
        int CALL_TAKE_CALL = 2001;
        // 通话回复中为接通,接收方为拨打
        int CALL_ANSWER = 2002;
        //拒绝通话
        int CALL_REFUSE = 2003;
        //挂断通话
        int CALL_HANG_UP = 2004;
        //错失来电
        int CALL_MISS_CALL = 2005;

        //送礼物消息
        int CALL_SEND_GIFT = 2006;

        //正在转换背景图
        int CALL_CHANGE_BACK_IMAGE = 2007;

        //余额不足 挂断电话
        int CALL_NO_MONEY_HANGH_UP = 2008;

        //3分钟以后挂断电话
        int CALL_THREE_MINUTS = 2009;



    }

    //单聊天 部分payload内容
    interface  CHAT_TYPE {
        /**
         * Contiguous from 1 to 19; a new payload type goes on at 20. Only 1 and 2 agree with
         * SubHXMsgTyp; 3 is voice here but gift there.
         */
        int CHAT_TXT = 1;
        int CHAT_IMG = 2;
        //语音消息
        int CHAT_VOICE = 3;
        //关注消息
        int CHAT_ATTENTION = 4;
        //礼物提醒
        int CHAT_GIFT = 5;
        //跑马灯
        int CHAT_SEND_HORSE = 6;
        //动态分享
        int CHAT_DYNAMCIS_SHARE = 7;
        //邀请约会
        int CHAT_REWARD_SHARE = 8;
        //邀请语音
        int CHAT_REWARD_VOICE_SHARE = 9;
        //获得宝箱
        int CHAT_TREASUREBOX = 10;

        //接听电话提醒
        int CHAT_TAKE_CALL = 11;

        //语音通话中
        int CHAT_CALLING = 12;

        //通话结束
        int CHAT_CALL_FINISH = 13;

        //未接电话
        int CHAT_CALL_MISS = 14;

        //取消通话
        int CHAT_CALL_CANCEL = 15;

        int CHAT_CALL_INVITE = 16;

        //系统警示
        int CHAT_SYSTEM_WARNING = 17;

        //系统灰色气泡
        int CHAT_SYSTEM_GRAY_BUBLE = 18;
        
        //代发消息
        int CHAT_DELEGATE_SEND = 19;
    }

    //聊天室 部分payload 内容
    interface LIVE_CHAT_TYPE {
        /**
         * Overlaps CHAT_TYPE numerically: 3 here is a normal gift, but voice in CHAT_TYPE. Read
         * the sub type only after checking the main type.
         */
        int CHAT_TXT = 1;
        int CHAT_IMG = 2;
        int CHAT_NORMAL_GIFT = 3;
        int CHAT_LUCKY_GIFT = 4;
        int CHAT_HORSE_COMING = 5;
        int CHAT_LUCKY_WIN = 6;
    }

    //聊天室 礼物 图片消息
    interface LIVE_GIFT_FLY {
        //聊天室发送礼物
        int LIVE_ROOM_SEND_GIFT = 3002;

        //刷新聊天室
        int REFRESH_LIVE_ROOM = 3001;

        // 送苹果
        int REWARD_MONEY = 3003;
        //送礼物
        int REWARD_GIFT = 3004;
        //直播间送礼物
        int SEND_REWARD = 3005;
        //送声音
        int SEND_SOUND = 3006;
        // 送苹果
        int SOUND_MONEY_TO = 3007;
        //获得宝箱
        int OPEN_BOX_WIN = 3008;
        //幸运宝箱中奖
        int LUCKY_TREASURE_WIN = 3009;

        //幸运礼物中奖
        int LUCKY_GIFT_DOUBLE = 3010;

        //单聊发送礼物
        int SINGLE_CHAT_SEND_GIFT = 3011;
        //幸运礼物送出去
        int LIVE_LUCKY_GIFT = 3012;

    }

    /**
     * As in NET_CALL_TYPE (2001 on, main type 200) and LIVE_GIFT_FLY (3001 on, main type 300),
     * these codes start at the main type times ten plus one, here 5001 for 500.
     */
    interface CMD_TYPE {
        //系统红点通知
        int SYSTEM_RED_DOT = 5001;
        //完成任务提醒
        int FINISH_TASK_REMIND = 5002;
        //用户升级
        int USER_UPDATE_LEVEL = 5003;
        //开宝箱
        int OPEN_BOX_ACT= 5004;
    }
}
