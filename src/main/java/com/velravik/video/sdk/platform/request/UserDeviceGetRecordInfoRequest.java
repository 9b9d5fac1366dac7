/*
 * Builds a UserDeviceGetRecordInfo request for one device channel at a given time. The device id,
 * channel number and long time value are copied into the body unchanged.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceGetRecordInfoRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceGetRecordInfoRequest(int requestId, String deviceId,
                                        int chanNo, long curTime) {
    super("UserDeviceGetRecordInfo", requestId);
    body = new Body();
    body.device_id = deviceId;
    body.chan_no = chanNo;
    body.cur_time = curTime;
  }

  private class Body {
    public String device_id;
    public int chan_no;
    public long cur_time;
  }

}
