/*
 * Builds a paged UserDevicesShareList request. Paging goes to the base constructor, and the body
 * holds the caller's own device id list, not a copy.
 */
package com.velravik.video.sdk.platform.request;

import java.util.List;

public class UserDevicesShareListRequest extends BaseVideoRequest {

  @SuppressWarnings("unused")
  public Body body;

  public UserDevicesShareListRequest(int requestId, List<String> deviceIds,
                                     int pageNo, int pageSize) {
    super("UserDevicesShareList", requestId, pageNo, pageSize);
    body = new Body();
    body.device_ids = deviceIds;
  }

  private class Body {
    public List<String> device_ids;
  }

}
