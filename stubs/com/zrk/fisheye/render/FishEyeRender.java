/*
 * Stand-in for the fisheye renderer library com.zrk.fisheye (not served). It draws nothing: frames
 * are dropped, and a screenshot fails (there is no picture): no file is written and the shot
 * listener is never told of a finished shot. There is one display scene that changeScene keeps.
 */
package com.zrk.fisheye.render;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FishEyeRender {

    public enum DisplayScene {
    }

    public enum DataSourceType {
    }

    public interface OnSurfaceShot {
        void onComplete(String path);
    }

    private DisplayScene displayScene;
    private String configText = "";

    public static FishEyeRender createRender(GLSurfaceView view) {
        return new FishEyeRender();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void onDrawFrame(GL10 gl) {
    }

    public void updateYUV(byte[] y, byte[] u, byte[] v, int width, int height) {
    }

    public boolean onTouch(MotionEvent event) {
        return false;
    }

    public void registerSurfaceShotListener(OnSurfaceShot listener) {
    }

    public void shot(String path) {
    }

    public void changeScene() {
    }

    public void setDisplayScene(DisplayScene scene) {
        displayScene = scene;
    }

    public DisplayScene getDisplayScene() {
        return displayScene;
    }

    public String getCurrConfigText() {
        return configText;
    }

    public void setConfigureWithText(DataSourceType sourceType, String text) {
        configText = text;
    }
}
