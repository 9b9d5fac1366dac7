/*
 * Holds the result of deleting a scene: the uid and the scene number, both fixed at construction,
 * plus the BaseEvent header.
 */
package com.zenlavex.homemate.event;

public class DeleteSceneEvent extends BaseEvent{
    /**
     * Shadows BaseEvent's uid; getUid returns this field, while setUid still writes the inherited
     * one.
     */
    private String uid;
    private String sceneNo;

    public DeleteSceneEvent(String uid, String sceneNo, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
        this.sceneNo = sceneNo;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    @Override
    public String toString() {
        return "DeleteSceneEvent{" +
                "uid='" + uid + '\'' +
                ", sceneNo=" + sceneNo +
                "} " + super.toString();
    }
}
