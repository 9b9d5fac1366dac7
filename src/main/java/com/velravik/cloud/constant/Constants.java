/*
 * Collects string keys and one request code that the module's screens and services share. Sender
 * and receiver must use these exact strings, including ACITON_LOAD_COMPLETE, whose value is
 * spelled the same way as its name. The bind request code 0x66 is 102 in decimal, and activity
 * results are matched against it.
 */
package com.velravik.cloud.constant;

/**
 * 云存储模块的广播动作, Intent参数名和请求码
 */
public class Constants {
    /** 传输任务数量变化 */
    public static final String ACTION_LOAD_COUNT_CHANGE = "com.velravik.cloud.ACTION_LOAD_COUNT_CHANGE";
    /** 某一个传输任务完成 */
    public static final String ACITON_LOAD_COMPLETE = "com.velravik.cloud.ACITON_LOAD_COMPLETE";
    /** 处理意外中断的传输任务 */
    public static final String ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS = "com.velravik.cloud.ACTION_HANDLE_UNPLANNED_OUTAGES_TASKS";
    /** 上传列表 */
    public static final String ACTION_UPLOAD_LIST = "com.velravik.cloud.ACTION_UPLOAD_LIST";
    /** 取消一个上传任务 */
    public static final String ACTION_UPLOAD_CANCEL_TASK = "com.velravik.cloud.ACTION_UPLOAD_CANCEL_TASK";
    /** 取消全部上传任务 */
    public static final String ACTION_UPLOAD_CANCEL_ALL_TASK = "com.velravik.cloud.ACTION_UPLOAD_CANCEL_ALL_TASK";
    /** 取消全部下载任务 */
    public static final String ACTION_DOWNLOAD_CANCEL_ALL_TASK = "com.velravik.cloud.ACTION_DOWNLOAD_CANCEL_ALL_TASK";

    /**
     * Extra keys are plain names without the package prefix that the actions carry, so they only
     * need to be unique within one Intent.
     */
    public static final String EXTRA_UPLOAD_LOCAL_ID = "extra_upload_local_id";
    public static final String EXTRA_CLOUD_BIND_INFO = "extra_cloud_bind_info";
    public static final String EXTRA_SERVICE_TYPE = "extra_service_type";
    public static final String EXTRA_DEVICE_NAME = "extra_device_name";
    public static final String EXTRA_DEVICE_CLASS_CODE = "extra_device_class_code";
    public static final String EXTRA_USER_CLOUD_INFO = "extra_user_cloud_info";
    public static final String EXTRA_STATISTICAL_CLOUD_INFO = "extra_statistical_cloud_info";

    /** 绑定服务的请求码 */
    public static final int REQUEST_CODE_BIND = 0x66;
}
