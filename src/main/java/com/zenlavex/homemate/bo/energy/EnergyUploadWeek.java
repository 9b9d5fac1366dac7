/*
 * Week-level energy record that adds its own id and a week string to the shared energy fields. The
 * full constructor forwards the common values to the base constructor, which marks the record
 * active, while the empty constructor leaves it inactive.
 */
package com.zenlavex.homemate.bo.energy;

/**
 * des:  用电周统计
 */

public class EnergyUploadWeek extends BaseEnergy {
    private static final long serialVersionUID = -8861297361493738104L;
    private String energyUploadWeekId;
    private String week;

    public EnergyUploadWeek() {
        super();
    }

    public EnergyUploadWeek(String uid,String deviceId, String userId, String familyId, String energyUploadWeekId,
                            String week, String energy,int workingTime, int delFlag, Long updateTime, Long createTime) {
        super(uid,deviceId, userId, familyId, energy,workingTime,delFlag, updateTime, createTime);
        this.energyUploadWeekId = energyUploadWeekId;
        this.week = week;
    }

    public String getEnergyUploadWeekId() {
        return energyUploadWeekId;
    }

    public void setEnergyUploadWeekId(String energyUploadWeekId) {
        this.energyUploadWeekId = energyUploadWeekId;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

	/**
	 * Prints the week fields, then a space before the inherited toString output; the day and month
	 * records join theirs with no space.
	 */
	@Override
	public String toString() {
		return "EnergyUploadWeek{" +
				"energyUploadWeekId='" + energyUploadWeekId + '\'' +
				", week='" + week + '\'' +
				"} " + super.toString() ;
	}
}
