/*
 * Builds a UserForgetPwdCheck request that sends the user name, check code, new password and phone
 * code together in one body, each copied as given.
 */
package com.velravik.video.sdk.platform.request;

public class UserForgetPwdCheckRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserForgetPwdCheckRequest(int requestId, String userName,
                                   String checkCode, String newPass, String phoneCode) {
    super("UserForgetPwdCheck", requestId);
    body = new Body();
    body.user_name = userName;
    body.check_code = checkCode;
    body.new_pass = newPass;
    body.phone_code = phoneCode;
  }

  private class Body {
    public String user_name;
    public String check_code;
    public String new_pass;
    public String phone_code;
  }
}
