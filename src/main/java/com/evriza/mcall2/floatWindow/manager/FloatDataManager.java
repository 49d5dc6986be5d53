package com.evriza.mcall2.floatWindow.manager;

import com.evriza.mcall2.entity.bean.ApplyListBean;
import com.evriza.mcall2.entity.bean.LiveDetailBean;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room while it is collapsed into the float window: its detail, the own mic state
 * (applying / connected), a pending mic invitation and the latest room messages.
 */
public class FloatDataManager {
    private static FloatDataManager instance;
    private LiveDetailBean.OnlyOneDataBean mOnlyOneDataBean;
    private boolean apply;
    private boolean connect;
    private ApplyListBean inviteUser;
    private final List<EMMessage> roomCacheMessages = new ArrayList<>();

    public static synchronized FloatDataManager getInstance() {
        if (instance == null) {
            instance = new FloatDataManager();
        }
        return instance;
    }

    public LiveDetailBean.OnlyOneDataBean getmOnlyOneDataBean() {
        return mOnlyOneDataBean;
    }

    public void setmOnlyOneDataBean(LiveDetailBean.OnlyOneDataBean mOnlyOneDataBean) {
        this.mOnlyOneDataBean = mOnlyOneDataBean;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isConnect() {
        return connect;
    }

    public void setConnect(boolean connect) {
        this.connect = connect;
    }

    public ApplyListBean getInviteUser() {
        return inviteUser;
    }

    public void setInviteUser(ApplyListBean inviteUser) {
        this.inviteUser = inviteUser;
    }

    /** The live list that callers add to and trim. */
    public List<EMMessage> getRoomCacheMessages() {
        return roomCacheMessages;
    }
}
