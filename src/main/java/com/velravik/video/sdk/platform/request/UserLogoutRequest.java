package com.velravik.video.sdk.platform.request;

public class UserLogoutRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public String body;

  public UserLogoutRequest(int requestId) {
    super("UserLogout", requestId);
    // Logout needs no data, so the body is an empty string.
    body = "";
  }
}
