/*
 * Builds a UserDeviceServicesGet request whose body holds only the device id, stored as given.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceServicesGetRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceServicesGetRequest(int requestId, String deviceId) {
    super("UserDeviceServicesGet", requestId);
    body = new Body();
    body.device_id = deviceId;
  }

  private class Body {
    public String device_id;
  }
}
