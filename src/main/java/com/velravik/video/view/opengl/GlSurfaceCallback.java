/*
 * Callback with two notifications: one when the GL surface is created, and one with the new width
 * and height each time its size changes.
 */
package com.velravik.video.view.opengl;

/**
 * GL画面创建/尺寸变化的回调
 */
public interface GlSurfaceCallback {
	void surfaceCreated();

	void surfaceChanged(int width, int height);
}
