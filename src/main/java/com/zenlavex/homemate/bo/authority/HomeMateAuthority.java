/*
 * Record of one authorization within a family: the object it targets, an int authorization type,
 * an int authorized state and an int range, plus its own id and the family id; uid, delete flag
 * and timestamps come from BaseBo. It is a plain bean filled through setters and declares
 * Serializable itself.
 */
package com.zenlavex.homemate.bo.authority;

import com.zenlavex.homemate.bo.BaseBo;

import java.io.Serializable;

public class HomeMateAuthority extends BaseBo implements Serializable{

	/**
	 * The authority id 
	 */
	private String authorityId;

	/**
	 * 家庭ID
	 */
	private String familyId;
	
	/**
	 * 对象ID
	 */
	private String objId;
	
	/**
	 * 授权类型
	 */
	private int authorityType;
	
	/**
	 * 授权状态
	 */
	private int isAuthorized;
	
	/**
	 * 授权范围
	 */
	private int authorityRange;
	
	public String getAuthorityId() {
		return authorityId;
	}

	public void setAuthorityId(String authorityId) {
		this.authorityId = authorityId;
	}

	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	
	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public int getAuthorityType() {
		return authorityType;
	}

	public void setAuthorityType(int authorityType) {
		this.authorityType = authorityType;
	}

	/**
	 * isAuthorized is an int, not a boolean, so its meaning depends on the values callers store.
	 */
	public int getIsAuthorized() {
		return isAuthorized;
	}

	public void setIsAuthorized(int isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

	public int getAuthorityRange() {
		return authorityRange;
	}

	public void setAuthorityRange(int authorityRange) {
		this.authorityRange = authorityRange;
	}

	@Override
	public String toString() {
		// Prints the inherited uid via getUid next to the record's own fields; null fields print
		// as the text null.
		return "HomeMateAuthority{" +
				"authorityId='" + authorityId + '\'' +
				", familyId='" + familyId + '\'' +
				", uid='" + getUid() + '\'' +
				", objId='" + objId + '\'' +
				", authorityType=" + authorityType +
				", isAuthorized=" + isAuthorized +
				", authorityRange=" + authorityRange +
				'}';
	}

}
