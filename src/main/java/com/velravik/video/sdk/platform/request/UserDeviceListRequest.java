/*
 * Builds a paged UserDeviceList request. The page number and size go to the base constructor,
 * while the body carries only the numeric code of the chosen GetType.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.platform.constant.GetType;

public class UserDeviceListRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceListRequest(int requestId, GetType getType, int pageNo,
                               int pageSize) {
    super("UserDeviceList", requestId, pageNo, pageSize);
    body = new Body();
    body.get_type = getType.getNum();
  }

  private class Body {
    public int get_type;// 根据字段取值类型向服务器拉取不同的设备集合
  }
}
