/*
 * Month-level energy record that adds its own id and a month string to the shared energy fields.
 * It is built either empty or through the full constructor, which forwards the common values to
 * the base constructor and so leaves the record active.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * des:  用电月统计
 */

public class EnergyUploadMonth extends BaseEnergy{

    private static final long serialVersionUID = 7206258383816812589L;
    private String energyUploadMonthId;
    private String month;

    public EnergyUploadMonth() {
        super();
    }

    public EnergyUploadMonth(String uid,String deviceId, String userId, String familyId, String energyUploadMonthId,
                             String month, String energy,int workingTime, int delFlag, Long updateTime, Long createTime) {
        super(uid, deviceId,userId, familyId, energy,workingTime,delFlag, updateTime, createTime);
        this.energyUploadMonthId = energyUploadMonthId;
        this.month = month;
    }

    /**
     * The month record id has a getter but no setter, so it is set only through the full
     * constructor and stays null on an object built empty.
     */
    public String getEnergyUploadMonthId() {
        return energyUploadMonthId;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

	@Override
	public String toString() {
		return "EnergyUploadMonth{" +
				"energyUploadMonthId='" + energyUploadMonthId + '\'' +
				", month='" + month + '\'' +
				'}' + super.toString();
	}
}
