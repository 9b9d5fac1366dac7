/*
 * Carries a scene-mode query reply: the request id plus the SceneMode that SceneMode.getSceneMode
 * maps from the device's integer code.
 */
package com.velravik.video.sdk.platform.device.temperaturecontroller.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.temperaturecontroller.constant.SceneMode;

public class ObtainSceneModeResult extends PlatformResult {

    private SceneMode mCurrentSceneMode = null;

    /**
     * Sets only the inherited request id and command constant; the scene mode stays null.
     */
    public ObtainSceneModeResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.obtainSceneMode;
    }

    public ObtainSceneModeResult(int requestId, int sceneMode) {
        this(requestId);
        mCurrentSceneMode = SceneMode.getSceneMode(sceneMode);
    }

    public SceneMode getCurrentSceneMode() {
        return mCurrentSceneMode;
    }

}
