/*
 * Builds a UserHb request with only a request id and an empty string body.
 */
package com.velravik.video.sdk.platform.request;

public class UserHbRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public String body;

  public UserHbRequest(int requestId) {
    super("UserHb", requestId);
    body = "";
  }

}
