/*
 * Builds the IotRunCmd command that runs a command id on a device or sub-device, with typed
 * argument lists for integers, doubles, strings and raw bytes.
 */
package com.velravik.video.sdk.platform.request.v4;

import android.util.Base64;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Command:IotRunCmd
 * Description:用户物联网请求
 */

public class IotRunCmdRequest extends V4BaseRequest{
    public class Body {
        String device_id;
        String cmd_id;
        String sub_dev_id;
        List<Integer> arg_int32;
        List<Double> arg_double;
        List<String> arg_string;
        List<String> arg_byte;
    }
    private Body body = new Body();

    public IotRunCmdRequest(int id, String device_id, String cmd_id, String sub_dev_id, List<Integer> arg_int32
            , List<Double> arg_double, List<String> arg_string,List<byte[]> arg_byte) {
        super("IotRunCmd",id);
        body.device_id = device_id;
        body.cmd_id = cmd_id;
        body.sub_dev_id = sub_dev_id;
        body.arg_int32 = arg_int32;
        body.arg_double = arg_double;
        body.arg_string = arg_string;

        // Each byte array becomes Base64 text with the DEFAULT flag, which adds line breaks, so
        // bytes {1,2,3} become "AQID" followed by a newline.
        List<String> arg_byte_string = new ArrayList<>();
        if (arg_byte != null && !arg_byte.isEmpty()) {
            for (byte[] b : arg_byte) {
                arg_byte_string.add(Base64.encodeToString(b, Base64.DEFAULT));
            }
        }
        // A null or empty arg_byte yields an empty list, not null, while the other three lists are
        // stored exactly as passed, null included.
        body.arg_byte = arg_byte_string;
    }
}
