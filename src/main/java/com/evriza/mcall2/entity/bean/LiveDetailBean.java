/*
 * Holds the data for one live room as it arrives in a detail response. The outer class wraps a
 * single OnlyOneDataBean, which carries room, user and host state plus nested lists for gift
 * ranking, banners, applications, connections and head images. Every value is a plain field
 * written by a setter and read back by a getter; nothing is computed, validated or synchronized,
 * and no call order is required. All classes here implement Serializable, so a filled instance can
 * pass through Java serialization as long as each list implementation and the object held in
 * ChanalIDs are serializable too. Only three getters substitute a value, turning null into an
 * empty string; every other getter returns the field as stored, so unset objects and lists read as
 * null and unset numbers and flags read as 0 or false.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable wrapper whose only content is OnlyOneData; nothing here creates the inner object,
 * so code that receives this bean must check getOnlyOneData() for null before reading any room
 * field.
 */
public class LiveDetailBean implements Serializable {

    /**
     * Stays null until setOnlyOneData is called; the setter stores whatever reference is passed,
     * including null.
     */
    private OnlyOneDataBean OnlyOneData;

    public OnlyOneDataBean getOnlyOneData() {
        return OnlyOneData;
    }

    public void setOnlyOneData(OnlyOneDataBean OnlyOneData) {
        this.OnlyOneData = OnlyOneData;
    }

    /**
     * Flat holder for every room value; it declares no constructor, so each primitive starts at 0
     * or false and each reference at null until its setter runs.
     */
    public static class OnlyOneDataBean implements Serializable {

        /**
         * Kept separately from ApplyList: nothing here derives it from the list size, so the two
         * can disagree, for example ApplyCount 3 with a null or empty ApplyList.
         */
        private int ApplyCount;
        private String HXCharID;//环信ID
        private String LiveTitle;//标题
        private String DataUrl;//用户头像
        private String BeginTime;//开始直播时间
        private String LivePassTis;//进入密码提示
        /**
         * Stored apart from CurrentUser with no link between them; setting one never changes the
         * other.
         */
        private int ActualCurrentUser;
        private String NickName;//用户昵称
        private int IsCharmSpecialEffects;//魅力等级入场特效显示
        private int HorseID;//坐骑
        private int IsFans;//是否属于主播粉丝（判断显示关注按钮）
        private int CurrentLiveID;
        private String EndTime;//结束直播时间
        private String LiveNotice;//群公告
        private int IsForbidMsg;//全员禁言  1被禁言 0正常
        private int TotalUserJoin;// 当前所有直播间总人数，接口返回
        private String LiveAffiche;//PC端公告
        /**
         * Like ActualCurrentUser, an independent field; TotalUserJoin and ActualTotalUserJoin are
         * each set and read on their own.
         */
        private int ActualTotalUserJoin;//所有直播间的总人数
        private int AppID;//  直播间编号
        private int CurrentUser;//当前直播间的人数
        private LiveRoomRank LiveRoomRank;//排名提示
        private int Age;  //用户年龄
        /**
         * Shares the ApplyListBean element type with ConnctionList, so one item type serves both
         * lists; the getter hands back the stored list itself, so any change made to that list is
         * seen through this bean too.
         */
        private List<ApplyListBean> ApplyList;
        private List<GiftRankUser> GiftRank;//礼物榜单
        private List<AdBannerBean> Banners;
        private int HaveLuckyGift;//有无查看我的幸运礼物
        private int IsVIP;//会员身份  0无   2银     3金  4钻
        private int AtmGiftTime;//新黄钻房倒计时
        private int IsSpecialEffects;//金钻  1银钻
        private String LuckyTreasurePrizeMoney;//幸运礼物的金额
        private String CoverImage;//直播间封面s
        private boolean IsUserGurad;//是否是守护者
        /**
         * The only long field; this class fixes no unit for the duration and stores the value
         * without conversion.
         */
        private long LivingTime;//直播时长
        private int LuckyTreasureStatus;//幸运礼物状态
        private int Sex;//0为女，1为男
        private int LiveID;
        private int IsLiveAdmin;
        /**
         * Time values such as this, BeginTime and EndTime are kept as raw strings; no parsing or
         * format check happens in this bean.
         */
        private String TrailerBeginTime;//新婚房
        private String TrailerEndTime;
        private int IsCanSendImg;//是否可以在直播间发送图片
        private String SendImgTips;//发送图片tips
        private List<ApplyListBean> ConnctionList;
        /**
         * ConnectingCount and CanConnetCount are plain numbers not checked against ConnctionList,
         * so a count can exceed the list length, or be negative, if set that way.
         */
        private int ConnectingCount;//连线总人数
        private int CanConnetCount;//可连线人数
        private List<HeadBean> LiveHeadList;//前10位的头像
        private int LuckyTreasureShowHighLight;//幸运礼物高亮
        private String UserID;
        private String GifPath;//进场动画
        private String HorseName;
        private boolean IsConnectStatus;//是否是直播连线成员
        private int LiveType;//直播间类型小玩法λ
        private int IsTotalStationMsg;//全员禁言  0正常 1被禁言
        /**
         * Read and written through getMetroNo and setMetroNo, not through accessors named after
         * the field.
         */
        private String MeterNo;//会员编号
        /**
         * Counterpart to IsCharmSpecialEffects; an int flag that reads 0 when never set.
         */
        private int  IsWealthSpecialEffects;
        /**
         * The four booleans from here down start false when unset; IsPass is reachable through two
         * getter names and two setter names.
         */
        private boolean IsPass;//是否需要输入密码
        private boolean IsForbidStatus;//该用户是否被禁言
        private boolean IsHideCharmLevel;//是否隐藏魅力
        private boolean IsHideWealthLevel;//是否隐藏土豪

        /**
         * This getter uses the is prefix while its setter is setIsConnectStatus; both touch
         * IsConnectStatus.
         */
        public boolean isConnectStatus() {
            return IsConnectStatus;
        }

        public void setIsConnectStatus(boolean connectStatus) {
            IsConnectStatus = connectStatus;
        }

        public String getGifPath() {
            return GifPath;
        }

        public void setGifPath(String gifPath) {
            GifPath = gifPath;
        }
        /**
         * LuckyTreasureShowHighLight, LuckyTreasureStatus and HaveLuckyGift are independent ints;
         * none is derived from another, and each reads 0 until set.
         */
        public int getLuckyTreasureShowHighLight() {
            return LuckyTreasureShowHighLight;
        }
        public void setLuckyTreasureShowHighLight(int luckyTreasureShowHighLight) {
            LuckyTreasureShowHighLight = luckyTreasureShowHighLight;
        }
        public List<HeadBean> getLiveHeadList() {
            return LiveHeadList;
        }
        public void setLiveHeadList(List<HeadBean> liveHeadList) {
            LiveHeadList = liveHeadList;
        }
        public int getApplyCount() {
            return ApplyCount;
        }
        public void setApplyCount(int ApplyCount) {
            this.ApplyCount = ApplyCount;
        }
        public int getConnectingCount() {
            return ConnectingCount;
        }
        public void setConnectingCount(int ConnectingCount) {
            this.ConnectingCount = ConnectingCount;
        }
        public int getCanConnetCount() {
            return CanConnetCount;
        }

        /**
         * Stores the argument in CanConnetCount even though the parameter is named ConnetCount.
         */
        public void setCanConnetCount(int ConnetCount) {
            this.CanConnetCount = ConnetCount;
        }
        public int getIsCanSendImg() {
            return IsCanSendImg;
        }
        public void setIsCanSendImg(int IsCanSendImg) {
            this.IsCanSendImg = IsCanSendImg;
        }
        public String getSendImgTips() {
            return SendImgTips;
        }
        public void setSendImgTips(String SendImgTips) {
            this.SendImgTips = SendImgTips;
        }
        public String getHXCharID() {
            return HXCharID;
        }
        public void setHXCharID(String HXCharID) {
            this.HXCharID = HXCharID;
        }
        public int getLiveID() {
            return LiveID;
        }
        public void setLiveID(int liveID) {
            LiveID = liveID;
        }
        public String getTrailerEndTime() {
            return TrailerEndTime;
        }
        public void setTrailerEndTime(String TrailerEndTime) {
            this.TrailerEndTime = TrailerEndTime;
        }
        public String getTrailerBeginTime() {
            return TrailerBeginTime;
        }
        public void setTrailerBeginTime(String TrailerBeginTime) {
            this.TrailerBeginTime = TrailerBeginTime;
        }
        public int getIsVIP() {
            return IsVIP;
        }
        public void setIsVIP(int IsVIP) {
            this.IsVIP = IsVIP;
        }
        public long getLivingTime() {
            return LivingTime;
        }
        public void setLivingTime(long livingTime) {
            LivingTime = livingTime;
        }
        public int getTotalUserJoin() {
            return TotalUserJoin;
        }
        public void setTotalUserJoin(int TotalUserJoin) {
            this.TotalUserJoin = TotalUserJoin;
        }
        public int getAppID() {
            return AppID;
        }
        public void setAppID(int appID) {
            AppID = appID;
        }
        public int getLiveType() {
            return LiveType;
        }
        public void setLiveType(int liveType) {
            LiveType = liveType;
        }
        public int getCurrentUser() {
            return CurrentUser;
        }
        public void setCurrentUser(int CurrentUser) {
            this.CurrentUser = CurrentUser;
        }
        public int getHaveLuckyGift() {
            return HaveLuckyGift;
        }
        public void setHaveLuckyGift(int HaveLuckyGift) {
            this.HaveLuckyGift = HaveLuckyGift;
        }
        public LiveRoomRank getLiveRoomRank() {
            return LiveRoomRank;
        }
        public void setLiveRoomRank(LiveRoomRank LiveRoomRank) {
            this.LiveRoomRank = LiveRoomRank;
        }
        /**
         * Returns the MeterNo field as stored; a null value is passed through as null.
         */
        public String getMetroNo() {
            return MeterNo;
        }
        public void setMetroNo(String MeterNo) {
            this.MeterNo = MeterNo;
        }
        public int getAtmGiftTime() {
            return AtmGiftTime;
        }
        public void setAtmGiftTime(int AtmGiftTime) {
            this.AtmGiftTime = AtmGiftTime;
        }
        public int getCurrentLiveID() {
            return CurrentLiveID;
        }
        public void setCurrentLiveID(int CurrentLiveID) {
            this.CurrentLiveID = CurrentLiveID;
        }
        public int getIsSpecialEffects() {
            return IsSpecialEffects;
        }
        public void setIsSpecialEffects(int IsSpecialEffects) {
            this.IsSpecialEffects = IsSpecialEffects;
        }
        public int getIsTotalStationMsg() {
            return IsTotalStationMsg;
        }
        public void setIsTotalStationMsg(int IsTotalStationMsg) {
            this.IsTotalStationMsg = IsTotalStationMsg;
        }
        public int getIsForbidMsg() {
            return IsForbidMsg;
        }
        public void setIsForbidMsg(int IsForbidMsg) {
            this.IsForbidMsg = IsForbidMsg;
        }
        public int getIsLiveAdmin() {
            return IsLiveAdmin;
        }
        public void setIsLiveAdmin(int isLiveAdmin) {
            IsLiveAdmin = isLiveAdmin;
        }
        public String getUserID() {
            return UserID;
        }
        public void setUserID(String UserID) {
            this.UserID = UserID;
        }
        public String getHorseName() {
            return HorseName;
        }
        public void setHorseName(String HorseName) {
            this.HorseName = HorseName;
        }

        /**
         * The banned-state accessors map to IsForbidStatus, so a search for the field name alone
         * will not show code that calls isBannedOwn or setBannedOwn.
         */
        public boolean isBannedOwn() {
            return IsForbidStatus;
        }
        public void setBannedOwn(boolean bannedOwn) {
            IsForbidStatus = bannedOwn;
        }

        public boolean isHideCharmLevel() {
            return IsHideCharmLevel;
        }
        public void setHideCharmLevel(boolean hideCharmLevel) {
            IsHideCharmLevel = hideCharmLevel;
        }
        public boolean isHideWealthLevel() {
            return IsHideWealthLevel;
        }
        public void setHideWealthLevel(boolean hideWealthLevel) {
            IsHideWealthLevel = hideWealthLevel;
        }

        //幸运礼物状态
        public int getLuckyTreasureStatus() {
            return LuckyTreasureStatus;
        }
        //设置幸运礼物状态
        public void setLuckyTreasureStatus(int LuckyTreasureStatus) {
            this.LuckyTreasureStatus = LuckyTreasureStatus;
        }

        /**
         * 幸运礼物的中奖的金币数；
         * @return 中奖的金币数
         */
        public String getLuckyTreasurePrizeMoney() {
            // Null becomes an empty string, so callers can append or compare the result without a
            // null check; for example, a never-set field yields "" while a stored "100" comes back
            // unchanged.
            return LuckyTreasurePrizeMoney == null ? "" : LuckyTreasurePrizeMoney ;
        }

        //设置中奖金币
        public void setLuckyTreasurePrizeMoney(String LuckyTreasurePrizeMoney) {
            // The setter does no conversion, so storing null is allowed and is masked only by the
            // getter above.
            this.LuckyTreasurePrizeMoney = LuckyTreasurePrizeMoney;
        }
        public List<ApplyListBean> getApplyList() {
            return ApplyList;
        }
        public void setApplyList(List<ApplyListBean> ApplyList) {
            this.ApplyList = ApplyList;
        }
        public List<ApplyListBean> getConnctionList() {
            return ConnctionList;
        }
        public void setConnctionList(List<ApplyListBean> ConnctionList) {
            this.ConnctionList = ConnctionList;
        }

        /**
         * isPass and isIsPass both return IsPass, and setIsPass and setPass below both write it;
         * for example, setPass(true) followed by isIsPass() yields true, so whichever naming a
         * caller or mapper uses, the same flag is shared.
         */
        public boolean isPass() {
            return IsPass;
        }

        public boolean isIsPass() {
            return IsPass;
        }

        public void setIsPass(boolean IsPass) {
            this.IsPass = IsPass;
        }

        public void setPass(boolean pass) {
            IsPass = pass;
        }

        public int getAge() {
            return Age;
        }
        public void setAge(int age) {
            this.Age = age;
        }
        public String getDataUrl() {
            return DataUrl;
        }
        public void setDataUrl(String DataUrl) {
            this.DataUrl = DataUrl;
        }
        // 通过RoleID判断返回的数据类型
        protected int RoleID;
        /**
         * RoleID is the only field of this class declared protected instead of private, so
         * same-package code and subclasses can read or change it without these accessors; it
         * starts at 0.
         */
        public int getRoleID() {
            return RoleID;
        }
        public void setRoleID(int RoleID) {
            this.RoleID = RoleID;
        }
        public boolean isUserGurad() {
            return IsUserGurad;
        }
        public void setUserGurad(boolean userGurad) {
            IsUserGurad = userGurad;
        }
        public String getCoverImage() {
            return CoverImage;
        }
        public void setCoverImage(String coverImage) {
            CoverImage = coverImage;
        }
        public String getEndTime() {
            return EndTime;
        }
        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }
        public String getLiveNotice() {
            return LiveNotice;
        }
        public void setLiveNotice(String LiveNotice) {
            this.LiveNotice = LiveNotice;
        }
        public int getIsCharmSpecialEffects() {
            return IsCharmSpecialEffects;
        }
        public void setIsCharmSpecialEffects(int IsCharmSpecialEffects) {
            this.IsCharmSpecialEffects = IsCharmSpecialEffects;
        }

        public int getIsWealthSpecialEffects() {
            return IsWealthSpecialEffects;
        }

        public void setIsWealthSpecialEffects(int wealthSpecialEffects) {
            IsWealthSpecialEffects = wealthSpecialEffects;
        }

        public String getBeginTime() {
            return BeginTime;
        }
        public void setBeginTime(String BeginTime) {
            this.BeginTime = BeginTime;
        }
        public String getNickName() {
            return NickName;
        }
        public void setNickName(String NickName) {
            this.NickName = NickName;
        }
        public String getLiveTitle() {
            return LiveTitle;
        }
        public void setLiveTitle(String LiveTitle) {
            this.LiveTitle = LiveTitle;
        }

        public String getLiveAffiche() {
            return LiveAffiche;
        }

        public void setLiveAffiche(String LiveAffiche) {
            this.LiveAffiche = LiveAffiche;
        }
        public int getIsFans() {
            return IsFans;
        }
        public void setIsFans(int IsFans) {
            this.IsFans = IsFans;
        }

        public String getLivePassTis() {
            return LivePassTis;
        }

        public void setLivePassTis(String LivePassTis) {
            this.LivePassTis = LivePassTis;
        }
        public int getSex() {
            return Sex;
        }
        public void setSex(int Sex) {
            this.Sex = Sex;
        }
        public int getHorseID() {
            return HorseID;
        }
        public void setHorseID(int HorseID) {
            this.HorseID = HorseID;
        }

        public List<AdBannerBean> getBanners() {
            return Banners;
        }
        public void setBanners(List<AdBannerBean> Banners) {
            this.Banners = Banners;
        }
        public List<GiftRankUser> getGiftRank() {
            return GiftRank;
        }
        public void setGiftRank(List<GiftRankUser> GiftRank) {
            this.GiftRank = GiftRank;
        }
        /**
         * Holds two ranking texts whose getters return "" instead of null; the LiveRoomRank
         * reference in the outer bean can still be null and is returned as is by getLiveRoomRank.
         */
        public static class LiveRoomRank implements Serializable {
            private String BothDiffrence;
            private String CurtLiverRankDesc;
            public String getBothDiffrence() {
                // A never-set BothDiffrence yields "", a stored value is returned unchanged; the
                // setter still accepts null, which only this getter masks.
                return BothDiffrence == null?"":BothDiffrence;
            }
            public void setBothDiffrence(String BothDiffrence) {
                this.BothDiffrence = BothDiffrence;
            }
            public String getCurtLiverRankDesc() {
                return CurtLiverRankDesc == null?"":CurtLiverRankDesc;
            }
            public void setCurtLiverRankDesc(String CurtLiverRankDesc) {
                this.CurtLiverRankDesc = CurtLiverRankDesc;
            }
        }

        public int getActualCurrentUser() {
            return ActualCurrentUser;
        }
        public void setActualCurrentUser(int ActualCurrentUser) {
            this.ActualCurrentUser = ActualCurrentUser;
        }

        public int getActualTotalUserJoin() {
            return ActualTotalUserJoin;
        }

        public void setActualTotalUserJoin(int ActualTotalUserJoin) {
            this.ActualTotalUserJoin = ActualTotalUserJoin;
        }
        /**
         * A gift ranking entry; the picture value lives in a field named DataUrl but is exposed
         * only through getHeaderPath and setHeaderPath.
         */
        public static class GiftRankUser implements Serializable {
            private String DataUrl;
            /**
             * Held as an int, so its range is that of int; an unset value reads 0.
             */
            private int ContributionValue;
            public int getContributionValue() {
                return ContributionValue;
            }
            public void setContributionValue(int contributionValue) {
                ContributionValue = contributionValue;
            }
            public String getHeaderPath() {
                return DataUrl;
            }
            public void setHeaderPath(String headerPath) {
                DataUrl = headerPath;
            }
        }
        /**
         * A banner entry with separate link fields for Android and iOS and several image variants;
         * all values are stored and returned as given, and no choice between them is made here.
         */
        public static class AdBannerBean implements Serializable {
            private int AutoID;
            private String BannerName;
            private String AudioImg;
            private String Img;
            private String DynamicImg;
            private String AndroidUrl;
            private String IosUrl;
            /**
             * Declared as Object, so any value can be stored; Java serialization of the banner
             * succeeds only when that runtime value is null or itself serializable.
             */
            private Object ChanalIDs;
            private String IphoneXImg;
            private String PkgNames;

            public String getAudioImg() {
                return AudioImg;
            }

            public void setAudioImg(String audioImg) {
                AudioImg = audioImg;
            }

            public String getIphoneXImg() {
                return IphoneXImg;
            }

            public void setIphoneXImg(String iphoneXImg) {
                IphoneXImg = iphoneXImg;
            }

            public String getPkgNames() {
                return PkgNames;
            }

            public void setPkgNames(String pkgNames) {
                PkgNames = pkgNames;
            }

            /**
             * Callers get the raw Object and must check its type before casting.
             */
            public Object getChanalIDs() {
                return ChanalIDs;
            }

            public void setChanalIDs(Object chanalIDs) {
                ChanalIDs = chanalIDs;
            }

            public int getAutoID() {
                return AutoID;
            }

            public void setAutoID(int AutoID) {
                this.AutoID = AutoID;
            }

            public String getBannerName() {
                return BannerName;
            }

            public void setBannerName(String BannerName) {
                this.BannerName = BannerName;
            }

            public String getImg() {
                return Img;
            }

            public void setImg(String Img) {
                this.Img = Img;
            }

            public String getDynamicImg() {
                return DynamicImg;
            }

            public void setDynamicImg(String DynamicImg) {
                this.DynamicImg = DynamicImg;
            }

            public String getAndroidUrl() {
                return AndroidUrl;
            }

            public void setAndroidUrl(String AndroidUrl) {
                this.AndroidUrl = AndroidUrl;
            }

            public String getIosUrl() {
                return IosUrl;
            }

            public void setIosUrl(String IosUrl) {
                this.IosUrl = IosUrl;
            }
        }
        /**
         * Wraps a single LiveHead string; LiveHeadList in the outer bean is a list of these.
         */
        public static class HeadBean implements Serializable {
            private String LiveHead;
            public String getLiveHead() {
                return LiveHead;
            }
            public void setLiveHead(String LiveHead) {
                this.LiveHead = LiveHead;
            }
        }
    }
}
