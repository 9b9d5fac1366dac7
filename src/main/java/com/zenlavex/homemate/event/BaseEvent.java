/*
 * Defines the common reply header shared by the event types: command code, serial, result code and
 * uid, plus an optional parsed BaseResult and the raw JSON payload. Subclasses call one of the
 * constructors to fill the header and then add their own data. The copy constructor lets a
 * specialised event be built from a generic one. Success is derived from the result code rather
 * than stored.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.base.BaseResult;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseEvent implements Serializable {

    /**
     * 请求某一个指令（如登录、注册）时，是否成功
     */
    protected boolean isSuccess;
    protected int cmd;
    protected long serial;
    protected int result;
    protected String uid;
    protected BaseResult baseResult;
    protected JSONObject payloadJson;

    /**
     * Copies only cmd, serial, uid and result; baseResult and payloadJson are left null. uid is
     * read through getUid, so if the source event is a subclass that overrides getUid, its own
     * value is the one copied.
     */
    public BaseEvent(BaseEvent event) {
        cmd = event.getCmd();
        serial = event.getSerial();
        uid = event.getUid();
        result = event.getResult();
    }

    public BaseEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    /**
     * baseResult must be non-null, because its cmd, serial and result are read to fill the header
     * before it is stored.
     */
    public BaseEvent(BaseResult baseResult, JSONObject payloadJson) {
        this(baseResult.cmd, baseResult.serial, baseResult.result);
        this.baseResult = baseResult;
        this.payloadJson = payloadJson;
    }

    /**
     * cmd is not set by this constructor and stays 0.
     */
    public BaseEvent(String uid, long serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    public BaseEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }

    public String getUid() {
        return uid;
    }

    public int getCmd() {
        return cmd;
    }

    public long getSerial() {
        return serial;
    }

    public int getResult() {
        return result;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isSuccess() {
        // A result of zero means success; any other code, for example 1, makes this false.
        return result == 0;
    }

    public BaseResult getBaseResult() {
        return baseResult;
    }

    public void setBaseResult(BaseResult baseResult) {
        this.baseResult = baseResult;
    }

    public JSONObject getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(JSONObject payloadJson) {
        this.payloadJson = payloadJson;
    }

    @Override
    public String toString() {
        return "cmd=" + cmd + " result=" + result + " serial=" + serial
                + " uid=" + uid;
    }
}
