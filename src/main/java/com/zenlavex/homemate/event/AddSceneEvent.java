/*
 * Holds the result of adding a scene: the gateway uid, the Scene and the BaseEvent header.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Scene;

public class AddSceneEvent extends BaseEvent{
    /**
     * Shadows BaseEvent's uid; only getUid is overridden to read it, so setUid writes the
     * inherited field and getUid keeps returning the constructor's value.
     */
    private String uid;
    private Scene scene;

    /**
     *
     * @param uid 网关ID
     * @param result 服务器的执行结果
     */
    public AddSceneEvent(String uid, Scene scene, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.scene = scene;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public Scene getScene() {
        return scene;
    }

    @Override
    public String toString() {
        return "AddSceneEvent{" +
                "uid='" + uid + '\'' +
                ", scene=" + scene +
                '}' + super.toString();
    }
}
