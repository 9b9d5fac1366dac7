/*
 * Builds a paged UserGetLike request whose body is an empty string rather than an object.
 */
package com.velravik.video.sdk.platform.request;

public class UserGetLikeRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public String body;

  public UserGetLikeRequest(int requestId, int pageNo, int pageSize) {
    super("UserGetLike", requestId, pageNo, pageSize);
    body = "";
  }

}
