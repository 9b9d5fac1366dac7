/*
 * Maps doorbell reply codes 0 to 2 to constants; getDoorbellAction returns null for any other
 * code, so callers must check the result.
 */
package com.velravik.video.comm.constant;

public enum DoorbellAction {
	
	REFUSE(0), UNLOCK(1), IGNORE(2);
	
	private int num;
	
	private DoorbellAction(int num){
		this.num = num;
	}
	
	public int getNum(){
		return num;
	}
	
	public static DoorbellAction getDoorbellAction(int pm){
		if(REFUSE.getNum() == pm){ return REFUSE;} 
		else if(UNLOCK.getNum() == pm){ return UNLOCK; } 
		else if(IGNORE.getNum() == pm){ return IGNORE; }
		else { return null; }
	}
	
}
