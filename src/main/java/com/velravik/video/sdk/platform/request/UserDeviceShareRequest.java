/*
 * Builds a UserDeviceShare request whose body is a list of shares. This constructor always puts
 * exactly one Share in that list, holding the device id, user name, action and confirmation flag.
 */
package com.velravik.video.sdk.platform.request;

import java.util.ArrayList;
import java.util.List;

public class UserDeviceShareRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceShareRequest(int requestId, String deviceId,
                                String userName, int action, int needConfirm) {
    super("UserDeviceShare", requestId);
    body = new Body();
    Share share = new Share();
    share.device_id = deviceId;
    share.user_name = userName;
    share.action = action;
    share.need_confirm = needConfirm;
    body.shares.add(share);
  }


  private class Body {
    /**
     * Initialized here so the constructor can add to the list without creating it first.
     */
    public List<Share> shares = new ArrayList<Share>();
  }

  private class Share {
    public String device_id;
    public String user_name;
    public int action;//详见设备分享行为枚举
    public int need_confirm;//设备被分享方是否需要确认
  }
}
