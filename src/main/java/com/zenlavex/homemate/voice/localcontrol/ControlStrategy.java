/*
 * Contract for a local device controller, which is given a result listener and runs a named action
 * on the device identified by taskId; CameraControl implements it.
 */
package com.zenlavex.homemate.voice.localcontrol;

import com.zenlavex.homemate.voice.IVoiceControlReturnListener;

/**
 * 本地控制接口
 *
 */

public interface ControlStrategy {
    void setControlReturnListener(IVoiceControlReturnListener voiceControlReturnListener);
    void localControl(String taskId, String action);
}
