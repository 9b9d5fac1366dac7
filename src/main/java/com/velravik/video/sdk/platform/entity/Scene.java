/*
 * Holds one scene: a numeric id, a name, a SceneType and an open flag. The id has both a getter
 * and a setter.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.SceneType;

/**
 * 场景
 */
public class Scene {

    private int id;
    private String name;
    private SceneType type;
    /**
     * Reads false until setOpen is called.
     */
    private boolean open;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(SceneType type) {
        this.type = type;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
