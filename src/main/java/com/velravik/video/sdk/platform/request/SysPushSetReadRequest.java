/*
 * Builds a SysPushSetRead request whose body holds a single integer id passed in by the caller.
 */
package com.velravik.video.sdk.platform.request;

public class SysPushSetReadRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public SysPushSetReadRequest(int requestId, int id) {
    super("SysPushSetRead", requestId);
    body = new Body();
    body.id = id;

  }

  private class Body {
    public int id;
  }
}
