/*
 * Builds a SetSceneDeviceState request that pairs one scene id with a list of device entries. The
 * constructor copies each DeviceWorkState into a new DeviceInfo. Each entry takes the device id
 * and the numeric form of that device's work state.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.entity.DeviceWorkState;
import com.velravik.video.sdk.platform.entity.Scene;

import java.util.ArrayList;
import java.util.List;

public class SetSceneDeviceStateRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public SetSceneDeviceStateRequest(int requestId, Scene scene,
                                    List<DeviceWorkState> workStates) {
    super("SetSceneDeviceState", requestId);
    body = new Body();
    // A null scene throws NullPointerException here.
    body.scene_id = scene.getId();
    body.device_info = new ArrayList<DeviceInfo>();
    // Entries keep the list's order and duplicates are not merged; an empty list gives an empty
    // device_info, and a null list throws NullPointerException.
    for (DeviceWorkState workState : workStates) {
      DeviceInfo deviceInfo = new DeviceInfo();
      deviceInfo.device_id = workState.getDeviceId();
      deviceInfo.device_state = workState.getWorkState().getNum();
      body.device_info.add(deviceInfo);
    }
  }

  private class Body {
    public int scene_id;
    public List<DeviceInfo> device_info;
  }

  private class DeviceInfo {
    public String device_id;
    public int device_state;
  }

}
