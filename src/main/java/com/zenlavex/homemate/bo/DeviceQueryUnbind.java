/*
 * Holds a device's uid and model as a plain serializable pair with unchecked getters and setters;
 * toString wraps both in quotes, so a null value prints as 'null'.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device found unbound by the server: its uid and model.
 */
public class DeviceQueryUnbind implements Serializable {
    private String uid;
    private String model;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        return "DeviceQueryUnbind{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                '}';
    }
}
