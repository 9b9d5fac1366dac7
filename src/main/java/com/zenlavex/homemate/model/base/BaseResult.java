/*
 * Three public fields with no methods or checks; each is 0 until assigned.
 */
package com.zenlavex.homemate.model.base;

import java.io.Serializable;

/**
 * 服务器返回的公共部分：命令、序列号和结果。
 */
public class BaseResult implements Serializable {
    public int cmd;
    public long serial;
    public int result;
}
