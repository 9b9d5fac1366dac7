/*
 * Serializable notice telling views which tables changed, with a load type, a uid, a result and a
 * table list all held in public fields. The constructors chain, so each one adds its extra field
 * on top of a simpler form. postViewEvent builds an event from table names and posts it on the
 * default EventBus.
 */
package com.zenlavex.homemate.event;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ViewEvent implements Serializable {
    public int loadDataType;
    public String uid;
    public int result;
    public List<String> tableNames;
    /**
     * Defaults to false, and no code in this class sets it.
     */
    public boolean isNoticeDataChanged = false;

    public ViewEvent() {
    }

    public ViewEvent(int loadDataType) {
        super();
        this.loadDataType = loadDataType;
    }

    public ViewEvent(String uid, int result) {
        super();
        this.uid = uid;
        this.result = result;
    }

    public ViewEvent(int loadDataType, String uid, int result) {
        this(uid, result);
        this.loadDataType = loadDataType;
    }

    public ViewEvent(String uid, int loadDataType, List<String> tableNames, int result) {
        this(loadDataType, uid, result);
        this.tableNames = tableNames;
    }

    /**
     * Only a result of 0 builds the one-item table list, and any other result leaves tableNames
     * null. Example: ("u", 1, "device", 0) gives [device], while the same call with result 3 gives
     * null.
     */
    public ViewEvent(String uid, int loadDataType, String tableName, int result) {
        this(loadDataType, uid, result);
        if (result == 0) {
            List<String> tableNames = new ArrayList<String>();
            tableNames.add(tableName);
            this.tableNames = tableNames;
        }
    }


    /**
     * 发送数据变更通知
     */
    public static void postViewEvent(String... tableNames) {

        // A null or empty argument posts nothing. Example: postViewEvent("device", "room") posts
        // an event with result 0, tableNames [device, room], loadDataType 0 and uid null.
        if (tableNames != null && tableNames.length > 0) {
            ViewEvent viewEvent = new ViewEvent();
            viewEvent.result = 0;
            List<String> list = new ArrayList<>();
            for (String tableName : tableNames) {
                list.add(tableName);
            }
            viewEvent.tableNames = list;
            //发送事件
            EventBus.getDefault().post(viewEvent);
        }
    }

    /**
     * Prints the four main fields. isNoticeDataChanged is not included.
     */
    @Override
    public String toString() {
        return "ViewEvent{" +
                "loadDataType=" + loadDataType +
                ", uid='" + uid + '\'' +
                ", result=" + result +
                ", tableNames=" + tableNames +
                '}';
    }
}
