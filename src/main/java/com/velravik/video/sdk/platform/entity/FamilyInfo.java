/*
 * Serializable description of a family group: its numeric ID and name, a confirmation type, and
 * the creator's ID, account, phone area code, nickname and creation time. The ID and name are
 * fixed at construction, and all other values are filled in through setters.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.FamilyConfirmType;

import java.io.Serializable;

public class FamilyInfo implements Serializable{

	/**
	 * Fixed serialization ID, so stored instances stay readable while it is unchanged.
	 */
	private static final long serialVersionUID = -8428587683306150044L;
	
	/**
	 * 家庭id
	 */
	private int familyId;
	/**
	 * 家庭名
	 */
	private String familyName;
	/**
	 * 确认类型
	 */
	private FamilyConfirmType confirmType;
	/**
	 * 创建者用户id
	 */
	private String createrUserId;
	/**
	 * 创建者用户手机或者邮箱
	 */
	private String createrUserAccount;
	/**
	 * 创建者用户手机区号，用户为email时，此字段无效
	 */
	private String createrUserPhoneCode;
	/**
	 * 创建者昵称
	 */
	private String createUserLikeName;
	/**
	 * 创建时间
	 */
	private long createTime;
	
	/**
	 * The only constructor, so an ID and a name must be supplied up front; the other fields keep
	 * their defaults (null, or 0 for createTime) until set.
	 */
	public FamilyInfo(int familyId, String familyName) {
		this.familyId = familyId;
		this.familyName = familyName;
	}
	
	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}
	
	public int getFamilyId() {
		return familyId;
	}
	
	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}
	
	public String getFamilyName() {
		return familyName;
	}
	
	public void setConfirmType(FamilyConfirmType confirmType) {
		this.confirmType = confirmType;
	}
	
	public FamilyConfirmType getConfirmType() {
		return confirmType;
	}
	
	/**
	 * The creator accessors are spelled createUser while the fields they use are spelled
	 * createrUser.
	 */
	public void setCreateUserId(String createUserId) {
		this.createrUserId = createUserId;
	}
	
	public String getCreateUserId() {
		return createrUserId;
	}
	
	public void setCreateUserAccount(String account) {
		this.createrUserAccount = account;
	}
	
	public String getCreateUserAccount() {
		return createrUserAccount;
	}
	
	public void setCreateUserPhoneCode(String phoneCode) {
		this.createrUserPhoneCode = phoneCode;
	}
	
	public String getCreateUserPhoneCode() {
		return createrUserPhoneCode;
	}
	
	public void setCreateUserLikeName(String likeName) {
		this.createUserLikeName = likeName;
	}
	
	public String getCreateUserLikeName() {
		return createUserLikeName;
	}
	
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	
	public long getCreateTime() {
		return createTime;
	}

}
