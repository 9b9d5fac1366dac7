/*
 * Shows decoded video by attaching a GLES 2 renderer to a GLSurfaceView. After init(), getRenderer
 * hands callers that renderer and setDeviceType forwards to it, so both depend on init having run.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.velravik.video.sdk.platform.constant.DeviceType;

/**
 * 显示解码后视频的GL画面, init()后使用VelravikNormalRenderer按需绘制
 */
public class VelravikGlSurfaceView extends GLSurfaceView {
	private VelravikRenderer mRenderer;
	private GlSurfaceCallback mSurfaceCallback;

	public VelravikGlSurfaceView(Context context) {
		super(context);
	}

	public VelravikGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建渲染器, 须在使用播放器之前调用一次
	 */
	public void init() {
		// GLSurfaceView needs the client version before setRenderer, and setRenderer may run only
		// once per view, which is why init is called once.
		setEGLContextClientVersion(2);
		mRenderer = new VelravikNormalRenderer(this);
		setRenderer(mRenderer);
		// The renderer asks for each frame with requestRender.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public VelravikRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * 设备类型交给渲染器; init()之前调用则不生效
	 */
	public void setDeviceType(DeviceType deviceType) {
		if (mRenderer != null) {
			mRenderer.setDeviceType(deviceType);
		}
	}

	public GlSurfaceCallback getSurfaceCallBack() {
		return mSurfaceCallback;
	}
}
