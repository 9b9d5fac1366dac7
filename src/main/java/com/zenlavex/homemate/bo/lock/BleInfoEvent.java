/*
 * Serializable event carrying a single public info string with no accessors.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class BleInfoEvent implements Serializable {
    //信息提示
    public String info;
}
