package com.zenlavex.homemate.view.gesturelock;

/**
 * 常量列表
 */
public class Constants {

	/**
	 * 默认状态
	 */
	public static final int POINT_STATE_NORMAL = 0;

	/**
	 * 已经选择
	 */
	public static final int POINT_STATE_SELECTED = 1;

	/**
	 * 错误状态
	 */
	public static final int POINT_STATE_WRONG = 2;

}
