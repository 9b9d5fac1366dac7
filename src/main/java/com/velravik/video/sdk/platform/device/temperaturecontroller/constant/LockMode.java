/*
 * Two-way mapping between lock code 0 (unlocked), lock code 1 (locked) and the enum constants.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 锁模式
*/
public enum LockMode {
	UNLOCK(0), 
	LOCK(1); 
	
	private int mode;
	
	private LockMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return this.mode;
	}

	/**
	 * Any other code, such as 2 or -1, returns null.
	 */
	public static LockMode getLockMode(int mode) {
		if (UNLOCK.mode == mode) {
			return UNLOCK;
		} else if (LOCK.mode == mode) {
			return LOCK;
		} 
		return null;
	}

}
