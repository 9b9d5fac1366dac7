/*
 * Shared base for the day, week and month energy records. It holds the device, user and family
 * ids, an energy amount kept as a String, a working-time count and an active flag. The full
 * constructor fills the base record fields through the BaseBo setters and marks the object active,
 * while the empty constructor leaves it inactive.
 */
package com.zenlavex.homemate.bo.energy;

import com.zenlavex.homemate.bo.BaseBo;

public class BaseEnergy extends BaseBo {
	private static final long serialVersionUID = -94612607950051822L;
    private String deviceId;
    private String userId;
    private String familyId;
    /**
     * Starts as "0" so a record built with the empty constructor reports zero energy instead of
     * null.
     */
    private String energy="0";
    private int workingTime;
    /**
     * Transient, so Java serialization skips it and a deserialized object reads it as false;
     * getIsActive and isActive both return this same field.
     */
    private transient boolean active;
    
    
	public BaseEnergy() {
		super();
		active=false;
	}
	   public BaseEnergy(String uid,String deviceId, String userId, String familyId, String energy,int workingTime, int delFlag,
	            Long updateTime, Long createTime) {
	        setUid(uid);
	        this.deviceId = deviceId;
	        this.userId = userId;
	        this.familyId = familyId;
	        active = true;
	        this.energy = energy;
	        this.workingTime = workingTime;
	        setUpdateTime(updateTime);
	        setDelFlag(delFlag);
	        setCreateTime(createTime);
	    }

	
	/**
	 * 家庭id
	 * @return
	 */
	public String getFamilyId() {
		return familyId;
	}

	public void setFamilyId(String familyId) {
		this.familyId = familyId;
	}
	
	public void setActive(boolean active){
		this.active=active;
	}
	
	public boolean getIsActive(){
		return active;
	}
	public String getEnergy() {
		return energy;
	}
	public void setEnergy(String energy) {
		this.energy = energy;
	}

	/**
	 * 使用时间
	 * @return
	 */
	public int getWorkingTime() {
		return workingTime;
	}

	public void setWorkingTime(int workingTime) {
		this.workingTime = workingTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isActive() {
		return active;
	}
   
    
}
