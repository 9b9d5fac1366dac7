/*
 * Builds a UserDeviceServicesApply request whose body nests one Service object, holding a type and
 * a value, beside the device id.
 */
package com.velravik.video.sdk.platform.request;

public class UserDeviceServicesApplyRequest extends BaseVideoRequest {
  @SuppressWarnings("unused")
  public Body body;

  public UserDeviceServicesApplyRequest(int requestId, String deviceId,
                                        int serviceType, int serviceValue) {
    super("UserDeviceServicesApply", requestId);
    body = new Body();
    body.device_id = deviceId;
    // service is created by Body's field initializer, so it already exists when these assignments
    // run.
    body.service.service_type = serviceType;
    body.service.service_value = serviceValue;

  }

  private class Body {
    public String device_id;
    public Service service = new Service();
  }

  private class Service {
    public int service_type;
    public int service_value;

  }
}
