/*
 * Builds a SetScene request whose body carries only the given scene id, alongside the request id
 * handed to the base constructor.
 */
package com.velravik.video.sdk.platform.request;

public class SetSceneRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public SetSceneRequest(int requestId, int sceneId) {
    super("SetScene", requestId);
    body = new Body();
    body.scene_id = sceneId;
  }

  private class Body {
    public int scene_id;
  }
}
