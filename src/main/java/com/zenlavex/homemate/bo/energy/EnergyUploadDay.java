/*
 * Day-level energy record that adds its own id and a day string to the shared energy fields. The
 * full constructor passes the common values to the base constructor, which marks the record
 * active.
 */
package com.zenlavex.homemate.bo.energy;

public class EnergyUploadDay extends BaseEnergy {
	private static final long serialVersionUID = -637204602971139270L;
	private String energyUploadDayId;
	private String day;

	public EnergyUploadDay() {
		super();
	}

	public EnergyUploadDay(String uid, String deviceId, String userId,
			String familyId, String energyUploadDayId, String day,
			String energy, int workingTime, int delFlag, Long updateTime,
			Long createTime) {
		super(uid, deviceId, userId, familyId, energy, workingTime, delFlag,
				updateTime, createTime);
		this.energyUploadDayId = energyUploadDayId;
		this.day = day;
	}

	public String getEnergyUploadDayId() {
		return energyUploadDayId;
	}

	public void setEnergyUploadDayId(String energyUploadDayId) {
		this.energyUploadDayId = energyUploadDayId;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	/**
	 * Prints only the two day fields inside braces, then appends the inherited toString output
	 * with no separator.
	 */
	@Override
	public String toString() {
		return "EnergyUploadDay{" +
				"energyUploadDayId='" + energyUploadDayId + '\'' +
				", day='" + day + '\'' +
				'}' + super.toString();
	}
}
