/*
 * Keeps the user's profile, balances, counters and red-dot values in one lazily created instance
 * that any screen reads and writes. The token is set apart from the profile, and isSignOut looks
 * only at the token. A profile loaded with updateUser therefore still counts as signed out until
 * setUserToken stores a non-empty token. Apart from the instance reference, fields are plain and
 * unsynchronized.
 */
package com.evriza.mcall2.entity.bean;

/**
 * The signed-in user of this app run, kept in memory only (the login screens and MCallApplication
 * persist the login themselves and restore it through {@link #updateUser(LoginBean)}). With no
 * token the user counts as signed out (visitor).
 */
public class User {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile User instance;

    /**
     * Set only by setUserToken; it alone decides isSignOut.
     */
    private String userToken;
    private String userId;
    private String meterNo;
    private String nickName;
    private String headImg;
    private String phone;
    private int age;
    private int sex;
    private int roleID;
    private int liveType;
    private String liveId;
    private String hxAccount;
    private String hxPassWord;
    private String hxChatId;
    private int vipType;
    /**
     * Coin balance taken from TotalCanUseCash; isUseMoney tests it against 0.
     */
    private double money;
    /**
     * Points balance; filled from an int score, so it holds whole numbers unless setIntegral
     * stores a fraction.
     */
    private double integral;
    private int couponCount;
    private int callStatus;
    private int userCharmLevel;
    private int userWealthLevel;
    private int isMobile;
    private boolean canUserAll;
    private boolean checkSwitch;
    private boolean showSpecialWindow;
    /**
     * Not touched by updateUser; it stays false until setFirstLogin is called.
     */
    private boolean firstLogin;
    private int fansCount;
    private int attentionCount;
    private int visitorCount;
    private int dynamicCount;
    private int articleCount;
    private int rewardCount;
    private int musicRewardCount;
    private int myPublishCount;
    /**
     * Red-dot counters from here down start at 0 and change only through their own setters.
     */
    private int systemMsgRed;
    private int likeMeRed;
    private int commentMeRed;
    private int callHistoryRed;
    private int linkMsgRed;
    private int visitorRed;
    private int fansRed;
    private int taskRed;
    private int isSign;

    /**
     * Private so getInstance is the only way to obtain a User.
     */
    private User() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static User getInstance() {
        if (instance == null) {
            synchronized (User.class) {
                if (instance == null) instance = new User();
            }
        }
        return instance;
    }

    /** Takes the profile of a login answer (its CurrentUserInf); a missing one changes nothing. */
    public void updateUser(LoginBean loginBean) {
        // A null login answer, or one without CurrentUserInf, ends the update here and leaves
        // every field as it was.
        LoginBean.CurrentUserInfBean info = loginBean == null ? null : loginBean.getCurrentUserInf();
        if (info == null) return;
        // From here on, each profile field is overwritten, with null or 0 where the answer has
        // none. The token, firstLogin, isSign, myPublishCount and the red-dot fields keep their
        // values.
        userId = info.getUserID();
        meterNo = info.getMeterNo();
        nickName = info.getNickName();
        // Prefers DataUrl and falls back to SmallDataUrl when DataUrl is null or empty. For
        // example, an empty DataUrl with a set SmallDataUrl stores the small one.
        headImg = info.getDataUrl() == null || info.getDataUrl().isEmpty() ? info.getSmallDataUrl() : info.getDataUrl();
        phone = info.getPhone();
        age = info.getAge();
        sex = info.getSex();
        roleID = info.getRoleID();
        liveType = info.getLiveType();
        liveId = info.getLiveID();
        hxAccount = info.getHxAccount();
        hxPassWord = info.getHxPassWord();
        hxChatId = info.getEnableHXChatID();
        vipType = info.getIsVIP();
        money = info.getTotalCanUseCash();
        // The int CanUseScore widens to the double integral field.
        integral = info.getCanUseScore();
        couponCount = info.getFreeTicketCount();
        callStatus = info.getCallStatus();
        userCharmLevel = info.getUserCharmLevel();
        userWealthLevel = info.getUserWealthLevel();
        // The boolean is stored as 1 or 0 so getIsMobile can return an int; setIsMobile uses the
        // same mapping.
        isMobile = info.isIsMobileOk() ? 1 : 0;
        canUserAll = info.isCanUseFullFunctionForApp();
        checkSwitch = info.isCheckSwitch();
        showSpecialWindow = info.isShowSpecialWindow();
        fansCount = info.getFansCount();
        attentionCount = info.getAttentionCount();
        visitorCount = info.getVisitorCount();
        dynamicCount = info.getDynamicsCount();
        articleCount = info.getArticleCount();
        rewardCount = info.getRewardCount();
        musicRewardCount = info.getMusicRewardCount();
    }

    /** True while no one is signed in (no token): visitors and after a sign-out. */
    public boolean isSignOut() {
        // A null token and an empty one both count as signed out.
        return userToken == null || userToken.isEmpty();
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the same field as getUserId.
     */
    public String getStringUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getPhone() {
        return phone;
    }

    public int getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleID() {
        return roleID;
    }

    public void setRoleID(int roleID) {
        this.roleID = roleID;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getLiveId() {
        return liveId;
    }

    public String getHxAccount() {
        return hxAccount;
    }

    public String getHxPassWord() {
        return hxPassWord;
    }

    public String getHxChatId() {
        return hxChatId;
    }

    /** 1 for a VIP. */
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /** The coin balance. */
    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /** Whether the user holds coins, taken as having recharged before (no first-recharge offer then). */
    public boolean isUseMoney() {
        // Strictly positive: a balance of exactly 0 gives false, while any amount above it, such
        // as 0.01, gives true.
        return money > 0;
    }

    /** The points balance. */
    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    /** Free call tickets left. */
    public int getCouponCount() {
        return couponCount;
    }

    /** Whether newcomer free tickets are left to show. */
    public boolean isHaveNew() {
        // True for any positive coupon count; 0 or a negative count gives false.
        return couponCount > 0;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getUserCharmLevel() {
        return userCharmLevel;
    }

    public void setUserCharmLevel(int userCharmLevel) {
        this.userCharmLevel = userCharmLevel;
    }

    public int getUserWealthLevel() {
        return userWealthLevel;
    }

    public void setUserWealthLevel(int userWealthLevel) {
        this.userWealthLevel = userWealthLevel;
    }

    /** 1 once a phone number is bound, else 0. */
    public int getIsMobile() {
        return isMobile;
    }

    /**
     * Takes a boolean though the getter returns an int: true stores 1, false stores 0.
     */
    public void setIsMobile(boolean mobileOk) {
        this.isMobile = mobileOk ? 1 : 0;
    }

    public boolean isCanUserAll() {
        return canUserAll;
    }

    public boolean isCheckSwitch() {
        return checkSwitch;
    }

    public boolean isShowSpecialWindow() {
        return showSpecialWindow;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public void setDynamicCount(int dynamicCount) {
        this.dynamicCount = dynamicCount;
    }

    public void setArticleCount(int articleCount) {
        this.articleCount = articleCount;
    }

    public void setRewardCount(int rewardCount) {
        this.rewardCount = rewardCount;
    }

    public void setMusicRewardCount(int musicRewardCount) {
        this.musicRewardCount = musicRewardCount;
    }

    public void setMyPublishCount(int myPublishCount) {
        this.myPublishCount = myPublishCount;
    }

    public int getSystemMsgRed() {
        return systemMsgRed;
    }

    public void setSystemMsgRed(int systemMsgRed) {
        this.systemMsgRed = systemMsgRed;
    }

    public int getLikeMeRed() {
        return likeMeRed;
    }

    public void setLikeMeRed(int likeMeRed) {
        this.likeMeRed = likeMeRed;
    }

    public int getCommentMeRed() {
        return commentMeRed;
    }

    public void setCommentMeRed(int commentMeRed) {
        this.commentMeRed = commentMeRed;
    }

    public int getCallHistoryRed() {
        return callHistoryRed;
    }

    public void setCallHistoryRed(int callHistoryRed) {
        this.callHistoryRed = callHistoryRed;
    }

    public void setLinkMsgRed(int linkMsgRed) {
        this.linkMsgRed = linkMsgRed;
    }

    public void setVisitorRed(int visitorRed) {
        this.visitorRed = visitorRed;
    }

    public void setFansRed(int fansRed) {
        this.fansRed = fansRed;
    }

    public void setTaskRed(int taskRed) {
        this.taskRed = taskRed;
    }

    /** 1 once today's sign-in is done. */
    public int getIsSign() {
        return isSign;
    }

    public void setIsSign(int isSign) {
        this.isSign = isSign;
    }
}
