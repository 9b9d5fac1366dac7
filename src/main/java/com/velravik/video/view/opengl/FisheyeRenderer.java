/*
 * Adapts a FishEyeRender to the VelravikRenderer interface for a GLSurfaceView. The constructor
 * creates the render, routes the view's touches to it and registers this object for shot
 * callbacks. GL lifecycle calls and YUV frames pass through whenever the render exists. Sizing,
 * bounds and stop calls do nothing, and the translation and bound getters return zero. A
 * screenshot stores its path and broadcast flag before asking the render to shoot, so onComplete
 * can match the finished path against the latest request.
 */
package com.velravik.video.view.opengl;

import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.player.ShowMode;
import com.zrk.fisheye.render.FishEyeRender;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FisheyeRenderer implements VelravikRenderer, FishEyeRender.OnSurfaceShot {

    public FisheyeRenderer(GLSurfaceView glSurfaceView){
        mGlView = glSurfaceView;
        init(glSurfaceView);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (mRenderer != null) {
            mRenderer.onSurfaceCreated(gl, config);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mRenderer != null) {
            mRenderer.onSurfaceChanged(gl, width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (mRenderer != null)
            mRenderer.onDrawFrame(gl);
    }

    @Override
    public void setDeviceType(DeviceType type) {
    }

    @Override
    public void changeRenderSize(float left, float top, float right, float bottom) {
    }

    @Override
    public void changeRenderBoundBy(float boundX, float boundY) {
    }

    @Override
    public void changeRenderRoundTo(float toWidth, float toHeight) {
    }

    @Override
    public int getTransX() {
        return 0;
    }

    @Override
    public int getTransY() {
        return 0;
    }

    @Override
    public float getBoundX() {
        return 0f;
    }

    @Override
    public float getBoundY() {
        return 0f;
    }

    @Override
    public void update(int width, int height) {

    }

    /**
     * 鱼眼的YUV的数据源,
     * 需要根据传过来的ByteBuffer数据来获取为YUV三个Byte数据
     */
    @Override
    public void update(ByteBuffer byteBuffer, int width, int height) {
        if (mRenderer != null) {
            // The buffer is read from its current position as a full-size Y plane followed by two
            // quarter-size chroma planes, advancing the position each time; for 640x480 that is
            // 307200 + 76800 + 76800 = 460800 bytes.
            byte[] y = new byte[width * height];
            byteBuffer.get(y, 0, y.length);
            byte[] u = new byte[width * height / 4];
            byteBuffer.get(u, 0, u.length);
            byte[] v = new byte[width * height / 4];
            byteBuffer.get(v, 0, v.length);
            mRenderer.updateYUV(y, u, v, width, height);
        }
    }

    @Override
    public void update(byte[] byteY, byte[] byteU, byte[] byteV, int overlayWidth, int overlayHeight, int width, int height) {
        if (mRenderer != null) {
            // The overlay dimensions are not used; only width and height are passed on to describe
            // the planes.
            mRenderer.updateYUV(byteY, byteU, byteV, width, height);
        }
    }

    @Override
    public void clearGlCache(boolean clearLastRender) {

    }

    @Override
    public void stopRenderData(boolean useLogo) {

    }

    @Override
    public void stopDisplay(boolean clearCanvas) {

    }

    @Override
    public void screenShot(String screentPath, boolean useLogo, boolean sentBroadcast) {
        if (mRenderer != null) {
            // Both fields are set before shot is requested, so onComplete can compare against them
            // when the render reports the result; a newer request replaces the stored path.
            this.mIsSentBroadcast = sentBroadcast;
            mScreenShotPath = screentPath;
            mRenderer.shot(screentPath);
        }
    }

    @Override
    public void forceRender() {

    }

    protected void init(GLSurfaceView glSurfaceView) {
        // Called from the constructor, so mRenderer is assigned before any other method runs;
        // setShowMode and the fisheye configuration methods use it without a null check.
        mRenderer = FishEyeRender.createRender(glSurfaceView);
        glSurfaceView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Whether the touch counts as consumed is decided by the render's return value.
                return mRenderer.onTouch(event);
            }
        });
        mRenderer.registerSurfaceShotListener(this);
    }

    @Override
    public void setShowMode(ShowMode mode) {
        // The mode argument is not examined; each call simply invokes changeScene on the render.
        mRenderer.changeScene();
    }

    public void onComplete(String path) {
        // A broadcast goes out only when the completed path equals the latest requested path and
        // that request asked for a broadcast.
        if (path.equals(mScreenShotPath) && mIsSentBroadcast) {
            notifyScreenShotOver(path);
        }
    }

    private void notifyScreenShotOver(String path) {
        Context context = mGlView.getContext();
        Intent intent = new Intent();
        // Receivers must match this action string and read the file path from the extra key below.
        intent.setAction("Action_Screent_Shot");
        intent.putExtra("Extra_File_Path", path);
        context.sendBroadcast(intent);
    }

    private FishEyeRender mRenderer;
    private GLSurfaceView mGlView;
    /**
     * Defaults to false, so no broadcast happens until a screenShot call requests one.
     */
    private boolean mIsSentBroadcast = false;
    private String mScreenShotPath;

    // 鱼眼  -- 设置渲染方向配置
    @Override
    public void setFishEyeOrientation(FishEyeRender.DisplayScene displayScene) {mRenderer.setDisplayScene(displayScene);}
    @Override
    public FishEyeRender.DisplayScene getFishEyeOrientation() {return mRenderer.getDisplayScene();}
    @Override
    public String getCurrConfigText() {return mRenderer.getCurrConfigText();} // 得到当前渲染方向参数的Text
    @Override
    public void setConfigureWithText(FishEyeRender.DataSourceType sourceType, String text) {mRenderer.setConfigureWithText(sourceType, text);} // 根据字符串类型的渲染方向参数设置

}
