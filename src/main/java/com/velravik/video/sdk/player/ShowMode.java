/*
 * Enum of display modes, of which NORMAL is the only constant.
 */
package com.velravik.video.sdk.player;

/**
 * 画面显示方式
 */
public enum ShowMode {
	NORMAL
}
