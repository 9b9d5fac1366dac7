/*
 * Holds one widget entry pointing at a device, room or scene, with display data (name, index,
 * status) and source data (srcId, tableId, tableName, typle). Each getter returns its field and
 * each setter overwrites it without checks. toString lists all twelve fields in declaration order
 * and appends the BaseBo string.
 */
package com.zenlavex.homemate.bo;

public class WidgetItem extends BaseBo {
    private static final long serialVersionUID = 1L;

    private String deviceId;
    private int deviceType;
    /**
     * A String, not an int, so if entries are sorted by it as text "10" comes before "9".
     */
    private String index;
    private String roomId;
    /**
     * A String, so it can hold a value matching Scene's sceneNo; nothing here enforces that it
     * does.
     */
    private String sceneNo;
    /**
     * srcId and tableId are ints that read as 0 until set, while tableName is a separate String.
     */
    private int srcId;
    /**
     * Stored as a String with no parsing; any format is left to callers.
     */
    private String status;
    private int tableId;
    private String tableName;
    /**
     * The name typle is used as is by its getter, setter and toString label.
     */
    private String typle;
    private String widgetId;
    private String widgetName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSceneNo() {
        return sceneNo;
    }

    public void setSceneNo(String sceneNo) {
        this.sceneNo = sceneNo;
    }

    public int getSrcId() {
        return srcId;
    }

    public void setSrcId(int srcId) {
        this.srcId = srcId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTableId() {
        return tableId;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTyple() {
        return typle;
    }

    public void setTyple(String typle) {
        this.typle = typle;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public String getWidgetName() {
        return widgetName;
    }

    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    @Override
    public String toString() {
        // Null Strings print as null; the base string follows after a space.
        return "WidgetItem{" +
                "deviceId=" + deviceId +
                ", deviceType=" + deviceType +
                ", index=" + index +
                ", roomId=" + roomId +
                ", sceneNo=" + sceneNo +
                ", srcId=" + srcId +
                ", status=" + status +
                ", tableId=" + tableId +
                ", tableName=" + tableName +
                ", typle=" + typle +
                ", widgetId=" + widgetId +
                ", widgetName=" + widgetName +
                "} " + super.toString();
    }
}
