/*
 * Builds a UserRegCheck request carrying a user name, an activation code and a phone code, each
 * copied into the body as given.
 */
package com.velravik.video.sdk.platform.request;

public class UserRegCheckRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserRegCheckRequest(int requestId, String userName,
                             String activeCode, String phoneCode) {
    super("UserRegCheck", requestId);
    body = new Body();
    body.user_name = userName;
    body.active_code = activeCode;
    body.phone_code = phoneCode;
  }

  private class Body {
    public String user_name;//用户名
    public String active_code;// 验证码
    public String phone_code;// 国别码
  }
}
