/*
 * Serializable wheel item holding an id and a display name, both strings that may be null.
 */
package com.zenlavex.homemate.view.custom.wheelview;

import java.io.Serializable;

/**
 * 滚轮上的一项
 */
public class WheelBo implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Null fields print as null.
        return "WheelBo{id='" + id + "', name='" + name + "'}";
    }
}
