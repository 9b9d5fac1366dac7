/*
 * Holds one row of the local upload/download table. Its local_id uses the same column name as the
 * browse-list entity. The string constants name the columns, and the int constants give
 * transport_type (upload 0, download 1) and the transport_state codes, from not started through
 * running, paused, complete, upload complete and failed. The class is a plain holder: the
 * constructor sets all nine fields, and each field has a getter and a setter.
 */
package com.velravik.cloud.database;

/**
 * 上传下载本地数据库实体
 */
public class DBCloudTransportEntity {
    public static final String SITE_URL = "site_url";//云存储地址
    public static final String SITE_PATH = "site_path";//云存储路径
    public static final String CLOUD_FILE_NAME = "cloud_file_name";//云存储后的文件名
    public static final String LOCAL_PATH = "local_path";//本地路径
    public static final String TRANSFER_SIZE = "transfer_size";//传输文件大小
    /**
     * Uses the same column name as DBCloudFileEntity.LOCAL_ID; the existing comment marks it as
     * the foreign key to that entry.
     */
    public static final String LOCAL_ID = "local_id";//外键
    public static final String TRANSPORT_TYPE = "transport_type";//传输类型(上传or下载)
    public static final String TRANSPORT_STATE = "transport_state";//传输状态
    public static final String TRANSPORT_TIME = "transport_time";//传输时间


    /**
     * Allowed transport_type values; nothing here rejects any other int.
     */
    public static final int TRANSPORT_TYPE_UPLOAD = 0;//上传
    public static final int TRANSPORT_TYPE_DOWNLOAD = 1;//下载
    /**
     * Allowed transport_state values; TRANSPORT_COMPLETE (3) and TRANSPORT_UPLOAD_COMPLETE (4) are
     * separate codes, so a test for 3 does not match 4.
     */
    public static final int TRANSPORT_UNSTART = 0;//传输未开始
    public static final int TRANSPORT_RUNNING = 1;//传输中
    public static final int TRANSPORT_PAUSE = 2;//传输暂停
    public static final int TRANSPORT_COMPLETE = 3;//传输完成
    public static final int TRANSPORT_UPLOAD_COMPLETE = 4;//上传完成
    public static final int TRANSPORT_FAIL = 5;//传输失败


    private String site_url;
    private String site_path; //站点路径(对应local_path地址, 存储cloud_file_name)
    private String cloud_file_name; //上传完成后，云存储后台唯一标识文件名
    private String local_path;
    /**
     * Stored as a double, matching DBCloudFileEntity.file_size.
     */
    private double transfer_size;
    private long local_id;
    private int transport_type;
    private int transport_state;
    private long transport_time;

    public long getTransport_time() {
        return transport_time;
    }

    public void setTransport_time(long transport_time) {
        this.transport_time = transport_time;
    }

    public int getTransport_type() {
        return transport_type;
    }

    /**
     * Arguments run in column order: four Strings, then transfer_size, local_id, transport_type,
     * transport_state and transport_time. The adjacent Strings and adjacent ints can be swapped
     * without a compile error.
     */
    public DBCloudTransportEntity(String site_url, String site_path,
                                  String cloud_file_name, String local_path, double transfer_size,
                                  long local_id, int transport_type, int transport_state, long transport_time) {
        super();
        this.site_url = site_url;
        this.site_path = site_path;
        this.cloud_file_name = cloud_file_name;
        this.local_path = local_path;
        this.transfer_size = transfer_size;
        this.local_id = local_id;
        this.transport_type = transport_type;
        this.transport_state = transport_state;
        this.transport_time = transport_time;
    }

    public void setTransport_type(int transport_type) {
        this.transport_type = transport_type;
    }

    public String getSite_url() {
        return site_url;
    }

    public void setSite_url(String site_url) {
        this.site_url = site_url;
    }

    public String getSite_path() {
        return site_path;
    }

    public void setSite_path(String site_path) {
        this.site_path = site_path;
    }

    public String getCloud_file_name() {
        return cloud_file_name;
    }

    public void setCloud_file_name(String cloud_file_name) {
        this.cloud_file_name = cloud_file_name;
    }

    public String getLocal_path() {
        return local_path;
    }

    public void setLocal_path(String local_path) {
        this.local_path = local_path;
    }

    public double getTransfer_size() {
        return transfer_size;
    }

    public void setTransfer_size(double transfer_size) {
        this.transfer_size = transfer_size;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public int getTransport_state() {
        return transport_state;
    }

    public void setTransport_state(int transport_state) {
        this.transport_state = transport_state;
    }
}
