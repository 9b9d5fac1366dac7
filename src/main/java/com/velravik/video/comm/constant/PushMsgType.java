/*
 * Names each push message category with its integer code and decodes a received code back to a
 * constant. Every code in the list is distinct, so the order of the comparisons in getMsgType does
 * not change which constant a code yields. The codes are not contiguous: gaps such as 5 to 9, 14,
 * 16 or 24 to 30 have no constant of their own.
 */
package com.velravik.video.comm.constant;

public enum PushMsgType {
	
	MOTION(1), SOUND(2), INFRARED(3), OTHER(4), HUMAM_INDUCTION(10), SMOKE_DETECTOR(11) ,DOOR_MAGNETIC_OPEN(12), GLASS_BROKEN(13),VISITOR(15), LOW_BATTERY(17), PASSWD_INCORRECT(18), SOS(19),
	WATERLOGGING(20),DEV_OFFLINE(21),DEV_ONLINE(22),
	BATTERY_POWERED(23),
  SENSOR_DETECT(31),
	VLOST(32),VMASK(33),DISKFULL(34), DISKERR(35), DISK_NO_FORMAT(36),
	GARAGE_DOOR_TOGGLE(41), GARAGE_DOOR_CLOSE(42), GARAGE_DOOR_OPEN(43),

	DOOR_BELL_PUSH(51),
	
	SYSTEM(99),
  DOOR_MAGNETIC_CLOSE(100),
	/**
	 * ALL uses 0, so a zero code decodes to ALL rather than falling back to OTHER.
	 */
	ALL(0);
	
	private int num;
	
	private PushMsgType(int type){
		this.num = type;
	}
	
	public int getNum(){
		return num;
	}
	
	/**
	 * Unlike the other lookups in this package, an unknown code never yields null. Any code
	 * without a branch, such as 5, 14 or 16, falls through to OTHER. Code 4 has no branch either
	 * and also reaches OTHER through the final else, so callers cannot tell a genuine OTHER from
	 * an unrecognised code.
	 */
	public static PushMsgType getMsgType(int pmt){
		if(pmt == MOTION.getNum()){ return MOTION; }
		else if(pmt == SOUND.getNum()){ return SOUND; } 
		else if(pmt == INFRARED.getNum()){ return INFRARED; } 
		else if(pmt == SYSTEM.getNum()){ return SYSTEM; } 
		else if(pmt == VISITOR.getNum()){ return VISITOR; } 
		else if(pmt == LOW_BATTERY.getNum()){ return LOW_BATTERY; } 
		else if(pmt == PASSWD_INCORRECT.getNum()){ return PASSWD_INCORRECT; }
		else if(pmt == SOS.getNum()){ return SOS; } 
		else if(pmt == WATERLOGGING.getNum()) { return WATERLOGGING; }
		else if(pmt == DEV_OFFLINE.getNum()){ return DEV_OFFLINE; }
		else if(pmt == DEV_ONLINE.getNum()){ return DEV_ONLINE; }
		else if(pmt == BATTERY_POWERED.getNum()){ return BATTERY_POWERED; }
    else if(pmt == SENSOR_DETECT.getNum()){ return SENSOR_DETECT; }
		else if(pmt == VLOST.getNum()){ return VLOST; }
		else if(pmt == VMASK.getNum()){ return VMASK; }
		else if(pmt == DISKFULL.getNum()){ return DISKFULL; }
		else if(pmt == DISKERR.getNum()){ return DISKERR; }
		else if(pmt == DISK_NO_FORMAT.getNum()){ return DISK_NO_FORMAT; }
		else if(pmt == GARAGE_DOOR_TOGGLE.getNum()){ return GARAGE_DOOR_TOGGLE; }
		else if(pmt == GARAGE_DOOR_OPEN.getNum()){ return GARAGE_DOOR_OPEN; }
		else if(pmt == GARAGE_DOOR_CLOSE.getNum()){ return GARAGE_DOOR_CLOSE; }

		else if(pmt == DOOR_BELL_PUSH.getNum()) { return DOOR_BELL_PUSH; }

		else if(pmt == HUMAM_INDUCTION.getNum()) { return HUMAM_INDUCTION; }

		else if(pmt == ALL.getNum()) { return ALL; }
    else if(pmt == DOOR_MAGNETIC_CLOSE.getNum()) { return DOOR_MAGNETIC_CLOSE;}
    else if(pmt == DOOR_MAGNETIC_OPEN.getNum()) { return DOOR_MAGNETIC_OPEN;}
		else if(pmt == SMOKE_DETECTOR.getNum()) { return SMOKE_DETECTOR;}
		else if(pmt == GLASS_BROKEN.getNum()) { return GLASS_BROKEN;}
		else { return OTHER; }
	}

}
