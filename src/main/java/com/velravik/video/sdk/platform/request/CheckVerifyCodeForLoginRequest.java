/*
 * Builds a CommonDeviceRecordCheck request that pairs a login check code and user name with this
 * terminal's id and model name.
 */
package com.velravik.video.sdk.platform.request;

import com.velravik.video.sdk.utils.TelephonyUtil;

/**
 * 校验登录验证码的请求参数
 */
public class CheckVerifyCodeForLoginRequest extends BaseVideoRequest {

    private Body body = new Body();

    public CheckVerifyCodeForLoginRequest(int request_id, String check_code, String userName) {
        super("CommonDeviceRecordCheck", request_id);
        body.check_code = check_code;
        body.user_name = userName;
        // The terminal id comes from the inherited getAppDid and the name from TelephonyUtil's
        // model string.
        body.terminal_device_id = getAppDid();
        body.terminal_device_name = TelephonyUtil.getModel();
    }

    class Body {
        String check_code;
        String user_name;
        String terminal_device_id;
        String terminal_device_name;
    }
}
