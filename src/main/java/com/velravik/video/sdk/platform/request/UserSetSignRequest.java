/*
 * Builds a UserSetSign request whose body holds only the signature text, passed through unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class UserSetSignRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserSetSignRequest(int requestId, String signText) {
    super("UserSetSign", requestId);
    body = new Body();
    body.sign_text = signText;
  }

  private class Body {
    public String sign_text;
  }
}
