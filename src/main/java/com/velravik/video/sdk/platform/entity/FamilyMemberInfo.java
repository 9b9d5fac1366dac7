/*
 * Serializable record of one member of a family: user ID, remark, confirmation flag, how the
 * member joined, account, phone area code, nickname, creation time and status. The class declares
 * no constructor, so instances start with null objects, false and 0, and are filled in through
 * setters.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.FamilyMemberSource;
import com.velravik.video.sdk.platform.constant.FamilyMemberStatus;

import java.io.Serializable;

public class FamilyMemberInfo implements Serializable{

	/**
	 * Fixed serialization ID, so stored members stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = 6898559484409356743L;

	/**
	 * 用户id
	 */
	private String userId;
	/**
	 * 用户所登记的备注
	 */
	private String remark;
	/**
	 * 该成员是否已经确认
	 */
	private boolean isConfirmed;
	/**
	 * 成员加入方式
	 */
	private FamilyMemberSource memberSource;
	/**
	 * 用户手机或者邮箱
	 */
	private String userAccount;
	/**
	 * 用户手机区号，用户为email时，此字段无效
	 */
	private String userPhoneCode;
	/**
	 * 用户昵称
	 */
	private String userLikeName;
	/**
	 * 创建时间
	 */
	private long createTime;
	/**
	 * 成员状态
	 */
	private FamilyMemberStatus status;
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserId() {
		return userId;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}
	
	/**
	 * The setter carries an Is prefix while the getter is plain isConfirmed; the flag is false
	 * until this is called.
	 */
	public void setIsConfirmed(boolean isConfirmed) {
		this.isConfirmed = isConfirmed;
	}
	
	public boolean isConfirmed() {
		return isConfirmed;
	}
	
	public void setMemberSource(FamilyMemberSource memberSource) {
		this.memberSource = memberSource;
	}
	
	public FamilyMemberSource getMemberSource() {
		return memberSource;
	}
	
	public void setUserAccount(String account) {
		this.userAccount = account;
	}
	
	public String getUserAccount() {
		return userAccount;
	}
	
	public void setUserPhoneCode(String phoneCode) {
		this.userPhoneCode = phoneCode;
	}
	
	public String getUserPhoneCode() {
		return userPhoneCode;
	}
	
	public void setUserLikeName(String likeName) {
		this.userLikeName = likeName;
	}
	
	public String getUserLikeName() {
		return userLikeName;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public long getCreateTime() {
		return createTime;
	}
	
	/**
	 * The accessors are named FamilyMemberStatus while the field is status.
	 */
	public void setFamilyMemberStatus(FamilyMemberStatus status) {
		this.status = status;
	}
	
	public FamilyMemberStatus getFamilyMemberStatus() {
		return status;
	}
}
