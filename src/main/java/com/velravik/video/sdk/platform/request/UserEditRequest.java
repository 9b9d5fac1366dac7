/*
 * Builds a UserEdit request whose body carries only the new password string, passed through
 * unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class UserEditRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserEditRequest(int requestId, String newPass) {
    super("UserEdit", requestId);
    body = new Body();
    body.new_pass = newPass;
  }

  private class Body {
    public String new_pass;
  }
}
