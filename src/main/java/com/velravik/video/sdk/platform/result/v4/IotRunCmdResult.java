/*
 * Holds the reply to running an IoT command: an int command result plus argument lists of ints,
 * doubles, strings and Base64 strings. The int, double and string getters return what the
 * six-argument constructor stored. getByteArgs instead decodes the Base64 strings into byte arrays
 * on every call.
 */
package com.velravik.video.sdk.platform.result.v4;

import android.util.Base64;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.ArrayList;
import java.util.List;

public class IotRunCmdResult extends PlatformResult {
    private List<Integer> mIntArgs;
    private List<Double> mDoubleArgs;
    private List<String> mStringArgs;
    private List<String> mByteStringArgs;
    /**
     * Stays 0 when only the request-id constructor runs, so a 0 here cannot tell a real result
     * from a missing one.
     */
    private int mCmdResult;

    public IotRunCmdResult(int requestId) {
        this.requestId = requestId;
        this.reqCmd = PlatformCmd.iotRunCmd;
    }

    /**
     * Chains to the request-id constructor for the tag, then stores each list by reference in
     * argument order.
     */
    public IotRunCmdResult(int requestId, int cmdResult, List<Integer> intArgs, List<Double> doubleArgs, List<String> stringArgs, List<String> byteStringArgs) {
        this(requestId);
        this.mIntArgs = intArgs;
        this.mDoubleArgs = doubleArgs;
        this.mStringArgs = stringArgs;
        this.mByteStringArgs = byteStringArgs;
        this.mCmdResult = cmdResult;
    }

    public List<Integer> getIntArgs() {
        return mIntArgs;
    }

    public List<Double> getDoubleArgs() {
        return mDoubleArgs;
    }

    public List<String> getStringArgs() {
        return mStringArgs;
    }

    /**
     * get byte arrays decoded from the Base64 strings, skipping null entries
     */
    public List<byte[]> getByteArgs() {
        // Always returns a non-null list. With three source strings of which one is null, it
        // yields two arrays, so positions in the result can shift against the source list.
        List<byte[]> byteArray = new ArrayList<>();
        if (mByteStringArgs == null || mByteStringArgs.isEmpty()) {
            return byteArray;
        }
        for (String str : mByteStringArgs) {
            if (str != null)
                byteArray.add(Base64.decode(str, Base64.DEFAULT));
        }
        return byteArray;
    }

    public int getCmdResult() {
        return mCmdResult;
    }
}
