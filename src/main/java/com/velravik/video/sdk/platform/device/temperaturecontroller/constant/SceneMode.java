/*
 * Maps scene codes to enum constants and back: 0 leaves scene mode, 1 is energy saving and 2 is
 * away from home.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.constant;

/**   
* @Description: 场景模式参数
*/
public enum SceneMode {
	EXIT_SCENE(0), //退出场景模式
	ENERGY_CONSERVATION(1), //节能模式
	LEAVE_HOME(2); //离家模式
	
	private int mode;
	
	private SceneMode(int mode) {
		this.mode = mode;
	}
	
	public int getMode() {
		return this.mode;
	}
	
	/**
	 * Codes outside 0 to 2 reach the else branch and return null.
	 */
	public static SceneMode getSceneMode(int mode){
		if (EXIT_SCENE.mode == mode) {
			return EXIT_SCENE;
		}else if (ENERGY_CONSERVATION.mode == mode) {
			return ENERGY_CONSERVATION;
		}else if (LEAVE_HOME.mode == mode) {
			return LEAVE_HOME;
		}else{
			return null;
		}
	}
}
