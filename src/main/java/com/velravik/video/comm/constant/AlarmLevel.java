/*
 * Maps alarm severity codes 1 to 3 to constants and back; getAlarmLevel returns null for any code
 * outside that range.
 */
package com.velravik.video.comm.constant;

public enum AlarmLevel {
	
	LOW(1), MIDDLE(2), HEIGHT(3);
	
	private int num;
	
	private AlarmLevel(int num){
		this.num = num;
	}
	
	public int getNum(){
		return num;
	}
	
	public static AlarmLevel getAlarmLevel(int pmt){
		if(pmt == LOW.getNum()){ return LOW; }
		else if(pmt == MIDDLE.getNum()){ return MIDDLE; } 
		else if(pmt == HEIGHT.getNum()){ return HEIGHT; } 
		else { return null; }
	}

}
