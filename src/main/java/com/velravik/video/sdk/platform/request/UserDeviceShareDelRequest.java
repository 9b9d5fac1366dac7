/*
 * Builds a UserDeviceShareDel request whose body holds only the device id, stored as given with no
 * null check.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceShareDelRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceShareDelRequest(int requestId, String deviceId) {
    super("UserDeviceShareDel", requestId);
    body = new Body();
    body.device_id = deviceId;
  }

  private class Body {
    public String device_id;
  }
}
