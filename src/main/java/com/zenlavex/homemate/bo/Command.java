/*
 * Carries one command through request handling: the local user's uid, a serial, the raw message
 * bytes, the command code, the parsed JSONObject, the BaseRequest handler that processes it, a crc
 * string and a RequestConfig. Every field is filled through setters after the no-argument
 * constructor, and none is checked.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;

import org.json.JSONObject;

/**
 * 命令
 */
public class Command {

    /**
     * 用户ID（本机用户）
     */
    private String uid;
    /**
     * 序号
     */
    private long serial;
    /**
     * 报文
     */
    private byte[] data;
    /**
     * 命令
     */
    private int cmd;
    /**
     * 解析后的jsonObject
     */
    private JSONObject jsonObject;
    /**
     * 处理命令请求的handler
     */
    private BaseRequest handler;

    private String crc;

    private RequestConfig requestConfig;

    public Command() {
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    /**
     * Returns a copy, so callers cannot change the stored bytes through the result; a null field
     * gives null.
     */
    public byte[] getData() {
        if (data == null) {
            return null;
        }
        return data.clone();
    }

    /**
     * Stores a copy of the array. A null argument is ignored, so any earlier data is kept, not
     * cleared.
     */
    public void setData(byte[] data) {
        if (data != null) {
            this.data = data.clone();
        }
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public BaseRequest getHandler() {
        return handler;
    }

    public void setHandler(BaseRequest handler) {
        this.handler = handler;
    }

    /**
     * crc has no getter here; within this class it is read only by toString.
     */
    public void setCrc(String crc) {
        this.crc = crc;
    }

    /**
     * Leaves out data and handler, so neither the raw bytes nor the handler appear in this string.
     */
    @Override
    public String toString() {
        return "Command{" +
                " jsonObject=" + jsonObject +
                " uid='" + uid + '\'' +
                " serial=" + serial +
                " cmd=" + cmd +
                " crc='" + crc + '\'' +
                " requestConfig=" + requestConfig +
                '}';
    }

}
