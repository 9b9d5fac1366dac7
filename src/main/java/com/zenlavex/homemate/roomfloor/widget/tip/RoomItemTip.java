/*
 * Plain data holder for an item tip: an id, a room item name and a flag that says whether to hide
 * the delete icon, each with a getter and setter, plus a toString that lists all three for
 * logging.
 */
package com.zenlavex.homemate.roomfloor.widget.tip;

/**
 * @Desc 项目中使用的itemTip
 */
public class RoomItemTip {

    /**
     * 是否隐藏删除按钮。<br/>
     */
    protected boolean shouldHideDeleteIcon;

    protected String id;
    protected String roomItemName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getShouldHideDeleteIcon() {
        return shouldHideDeleteIcon;
    }

    public void setShouldHideDeleteIcon(boolean shh) {
        this.shouldHideDeleteIcon = shh;
    }

    public String getRoomItemName() {
        return roomItemName;
    }

    public void setRoomItemName(String roomItemName) {
        this.roomItemName = roomItemName;
    }

    @Override
    public String toString() {
        // Both string fields are wrapped in single quotes, so a null id or name prints as 'null'.
        return "RoomItemTip{" +
                "shouldHideDeleteIcon=" + shouldHideDeleteIcon +
                ", id='" + id + '\'' +
                ", roomItemName='" + roomItemName + '\'' +
                '}';
    }
}
