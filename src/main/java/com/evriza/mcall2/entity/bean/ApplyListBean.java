/*
 * Holds one entry of an apply list for a user: identity, avatar URL, nickname, role, sex, online
 * and fan flags, forbid flags and a local selection flag. It has plain getters and setters and
 * implements Serializable so the whole object can be written to a stream.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;

public class ApplyListBean implements Serializable {
	private String DataUrl;
	private String EndTime;
	private int Index;
	private int IsFan;
	private boolean IsLiveAdmin;
	private int IsLiveUserForbid;
	private int IsForbidStatus;
	private String NickName;
	private int OnlineStatus;
	private int RoleID;
	private int Sex;
	private String UserID;
	private boolean isSelect;

	public ApplyListBean() {
		super();
	}
	/**
	 * Sets only UserID; every other field keeps its default (null, 0 or false) until a setter
	 * fills it.
	 */
	public ApplyListBean(String userID){
		super();
		this.UserID = userID;
	}

	/**
	 * Returns "" instead of null, so callers can pass the result straight to string methods;
	 * getNickName and getUserID do the same, but getEndTime can still return null.
	 */
	public String getDataUrl() {
		return DataUrl==null?"":DataUrl;
	}

	public String getEndTime() {
		return EndTime;
	}

	public int getIndex() {
		return Index;
	}

	public int getIsFan() {
		return IsFan;
	}

	public int getIsLiveUserForbid() {
		return IsLiveUserForbid;
	}

	public String getNickName() {
		return NickName==null?"":NickName;
	}

	public int getOnlineStatus() {
		return OnlineStatus;
	}

	public int getRoleID() {
		return RoleID;
	}

	public int getSex() {
		return Sex;
	}

	public String getUserID() {
		return UserID==null?"":UserID;
	}

	/**
	 * Returns the int stored by setForbidStatus despite the is prefix; it is not a boolean.
	 */
	public int isForbidStatus() {
		return IsForbidStatus;
	}

	public boolean isLiveAdmin() {
		return IsLiveAdmin;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setDataUrl(String dataUrl) {
		DataUrl = dataUrl;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public void setForbidStatus(int isForbidStatus) {
		IsForbidStatus = isForbidStatus;
	}

	public void setIndex(int index) {
		Index = index;
	}

	public void setIsFan(int isFan) {
		IsFan = isFan;
	}

	public void setIsLiveUserForbid(int isLiveUserForbid) {
		IsLiveUserForbid = isLiveUserForbid;
	}

	public void setLiveAdmin(boolean isLiveAdmin) {
		IsLiveAdmin = isLiveAdmin;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setOnlineStatus(int onlineStatus) {
		OnlineStatus = onlineStatus;
	}

	public void setRoleID(int roleID) {
		RoleID = roleID;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

}
