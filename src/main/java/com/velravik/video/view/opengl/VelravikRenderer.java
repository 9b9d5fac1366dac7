/*
 * Contract between the player and the GL drawing code. As a GLSurfaceView.Renderer its drawing
 * callbacks run on the GL thread, while the player calls the update overloads with sizes or frame
 * data and the changeRender methods to move or scale the drawn area. The stop, clear, screenshot
 * and fish-eye methods control what is shown.
 */
package com.velravik.video.view.opengl;

import android.opengl.GLSurfaceView;

import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;
import com.zrk.fisheye.render.FishEyeRender;

import java.nio.ByteBuffer;

/**
 * 视频渲染器: 接收解码后的YUV数据并绘制到VelravikGlSurfaceView
 */
public interface VelravikRenderer extends GLSurfaceView.Renderer {

	void setDeviceType(DeviceType deviceType);

	void changeRenderSize(float left, float top, float right, float bottom);

	void changeRenderBoundBy(float boundX, float boundY);

	void changeRenderRoundTo(float toWidth, float toHeight);

	/**
	 * Offsets come back as int while the bounds below are float.
	 */
	int getTransX();

	int getTransY();

	float getBoundX();

	float getBoundY();

	/**
	 * 视频尺寸变化
	 */
	void update(int videoWidth, int videoHeight);

	/**
	 * 一帧I420数据
	 */
	void update(ByteBuffer frame, int videoWidth, int videoHeight);

	void update(byte[] y, byte[] u, byte[] v, int width, int height, int videoWidth, int videoHeight);

	void clearGlCache(boolean drawBlack);

	void stopRenderData(boolean isClearBuffer);

	void stopDisplay(boolean drawBlack);

	void screenShot(String screenShotPath, boolean isThumbnail, boolean sentBroadcast);

	void forceRender();

	void setShowMode(ShowMode mode);

	void setFishEyeOrientation(FishEyeRender.DisplayScene displayScene);

	FishEyeRender.DisplayScene getFishEyeOrientation();

	String getCurrConfigText();

	void setConfigureWithText(FishEyeRender.DataSourceType sourceType, String text);
}
