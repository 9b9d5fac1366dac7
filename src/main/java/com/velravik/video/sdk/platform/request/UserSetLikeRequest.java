/*
 * Builds a UserSetLike request that pairs a device id with an integer active value, both copied
 * into the body unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class UserSetLikeRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserSetLikeRequest(int requestId, String deviceId, int active) {
    super("UserSetLike", requestId);
    body = new Body();
    body.device_id = deviceId;
    body.active = active;
  }

  private class Body {
    public String device_id;
    public int active;
  }
}
