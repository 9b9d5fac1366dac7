package com.velravik.video.sdk.platform.request;

import java.util.List;

/**
 * rom版本检测的请求请求参数json
 *
 */
public class DeviceRomCheckRequest extends BaseVideoRequest {

    public Body body = new Body();

    /**
     * 构造函数
     * @param request_id 请求ID
     * @param timeoutSeconds 超时时间
     * @param maxRetry 重试次数
     */
    public DeviceRomCheckRequest(int request_id,
                                 List<String> device_ids, int timeoutSeconds, int maxRetry) {
        // The command word is DeviceRomCheckV2; the list is not copied.
        super("DeviceRomCheckV2", request_id, timeoutSeconds, maxRetry);
        body.device_ids = device_ids;
    }

    private class Body{
        /** 检测的设备ID 数组 */
        public List<String> device_ids ;
    }
}
