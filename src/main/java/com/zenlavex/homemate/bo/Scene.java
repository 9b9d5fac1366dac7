/*
 * Holds one scene record: family, room and user ids, a String scene name and number, and int
 * fields for group, on/off flag, pic, scene id and a sequence. Each getter returns the stored
 * value and each setter overwrites it with no validation, so callers must keep ranges themselves.
 * toString lists all ten fields in declaration order and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class Scene extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String familyId;
    private int groupId;
    private int onOffFlag;
    private int pic;
    private String roomId;
    /**
     * sceneId is an int while sceneNo is a String; they are separate fields and neither setter
     * updates the other.
     */
    private int sceneId;
    private String sceneName;
    private String sceneNo;
    /**
     * Like the other int fields here, it reads as 0 until set.
     */
    private int sceneSequence;
    private String userId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getOnOffFlag() {
        return onOffFlag;
    }

    public void setOnOffFlag(int onOffFlag) {
        this.onOffFlag = onOffFlag;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getSceneSequence() {
        return sceneSequence;
    }

    public void setSceneSequence(int sceneSequence) {
        this.sceneSequence = sceneSequence;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Null name or ids print as null rather than being left out.
        return "Scene{" +
                "familyId=" + familyId +
                ", groupId=" + groupId +
                ", onOffFlag=" + onOffFlag +
                ", pic=" + pic +
                ", roomId=" + roomId +
                ", sceneId=" + sceneId +
                ", sceneName=" + sceneName +
                ", sceneNo=" + sceneNo +
                ", sceneSequence=" + sceneSequence +
                ", userId=" + userId +
                "} " + super.toString();
    }
}
