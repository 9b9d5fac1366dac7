/*
 * Builds a UserSetLikeName request whose body holds only the nickname, copied as given with no
 * null check.
 */
package com.velravik.video.sdk.platform.request;

public class UserSetLikeNameRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserSetLikeNameRequest(int requestId, String likeName) {
    super("UserSetLikeName", requestId);
    body = new Body();
    body.like_name = likeName;
  }

  private class Body {
    public String like_name;
  }
}
