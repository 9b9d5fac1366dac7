/*
 * Builds a UserForgetPwd request from a user name and a phone code; unlike
 * UserForgetPwdCheckRequest, it sends no check code or new password.
 */
package com.velravik.video.sdk.platform.request;

public class UserForgetPwdRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserForgetPwdRequest(int requestId, String userName,
                              String phoneCode) {
    super("UserForgetPwd", requestId);
    body = new Body();
    body.user_name = userName;
    body.phone_code = phoneCode;
  }

  private class Body {
    public String user_name;
    public String phone_code;
  }
}
