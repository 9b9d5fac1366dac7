/*
 * Device command catalogue holding device and class ids, product and device config Strings, and a
 * list of Cmd entries.
 */
package com.velravik.video.sdk.platform.response.v4;

import java.util.List;

public class GetDeviceCmdResponse {

    public String device_id;
    public String class_code;
    public String product_config;
    public String device_config;
    public List<Cmd> device_cmds;

    /**
     * Each entry holds argument type, value and restriction Strings, an int cmd_type, a cmd_id and
     * a class code; as a static class it needs no outer instance.
     */
    public static class Cmd {
        public String arg_type;
        public String arg_value;
        public String arg_value_restrict;
        public int cmd_type;
        public String cmd_id;
        public String class_code;
    }
}
