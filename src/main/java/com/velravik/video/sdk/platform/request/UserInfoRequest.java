/*
 * Builds a UserInfo request whose body holds a single user name, copied as given.
 */
package com.velravik.video.sdk.platform.request;

public class UserInfoRequest extends BaseVideoRequest {

  @SuppressWarnings("unused")
  public Body body;

  public UserInfoRequest(int requestId, String userName) {
      super("UserInfo", requestId);
      body = new Body();
      body.user_name = userName;
  }

  public class Body {
      public String user_name;
  }
}
