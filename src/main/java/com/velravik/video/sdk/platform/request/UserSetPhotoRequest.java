/*
 * Builds a UserSetPhoto request whose body carries the photo as one string, passed through
 * unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class UserSetPhotoRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserSetPhotoRequest(int requestId, String photoStr) {
    super("UserSetPhoto", requestId);
    body = new Body();
    body.photo_str = photoStr;
  }

  private class Body {
    public String photo_str;
  }
}
