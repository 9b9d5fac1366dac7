/*
 * An int command result with parallel typed lists of the returned int, double, string and byte
 * values.
 */
package com.velravik.video.sdk.platform.response.v4;

import java.util.List;

public class IotRunCmdResponse {

    public List<Integer> arg_int32;
    public List<Double> arg_double;
    public List<String> arg_string;
    public List<String> arg_byte;
    public int cmd_result;
}
