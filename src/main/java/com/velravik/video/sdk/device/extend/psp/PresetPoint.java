/*
 * Serializable bean for one preset point: a numeric id, a display name, whether it is the default
 * point and whether it has been set. The accessors follow the JavaBean boolean style, so the
 * isDefault field is read through isDefault() and written through setDefault().
 */
package com.velravik.video.sdk.device.extend.psp;

import java.io.Serializable;

/**
 * 预置点
 */
public class PresetPoint implements Serializable {
    private int id;
    private String name;
    private boolean isDefault; // 是否为默认(守望)点
    private boolean valid; // 是否已设置

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
