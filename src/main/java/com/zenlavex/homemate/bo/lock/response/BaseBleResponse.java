/*
 * The four package-private fields are set by name when the payload is parsed. cmd and status also
 * have setters, while userId and timestamp can only be read here. Any field missing from a payload
 * keeps its default of 0.
 */
package com.zenlavex.homemate.bo.lock.response;

import java.io.Serializable;

/**
 * Common fields of a payload the lock sends back (parsed by Gson): the command, its status, the
 * lock user it concerns and the lock's timestamp.
 */
public class BaseBleResponse implements Serializable {
    int cmd;
    int status;
    int userId;
    long timestamp;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "BaseBleResponse{" +
                "cmd=" + cmd +
                ", status=" + status +
                ", userId=" + userId +
                ", timestamp=" + timestamp +
                '}';
    }
}
