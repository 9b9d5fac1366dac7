/*
 * Holds the state of one file queued for upload: its local path, name, suffix, size and type,
 * whether it is selected, the user, target directory and site, its cloud file name, a modification
 * time, and the OssHttpClient handler tied to its task. A static helper maps a file name to one of
 * three type codes, which callers can store in the type field. Every field is read and written
 * through getters and setters that do no checks, so callers must keep the values consistent.
 */
package com.velravik.cloud.domain;

import com.velravik.cloud.utils.FileUtils;
import com.velravik.oss.OssHttpClient;

/**
 * Description: 图片上传实体类
 */
public class UploadEntity {
    public static final int FILE_IMAGE = 0;
    public static final int FILE_VIDEO = 1;
    public static final int FILE_UNKNOWN = 2;

    /**
     * The image check runs before the video check, so a name that both FileUtils helpers accept is
     * typed FILE_IMAGE, and a name neither accepts yields FILE_UNKNOWN. The result is not stored;
     * callers pass it to setFile_type or the constructor themselves.
     */
    public static int getUploadFileType(String fileName) {
        return FileUtils.fileIsImageByName(fileName) ? FILE_IMAGE : FileUtils.fileIsVideoByName(fileName)? FILE_VIDEO : FILE_UNKNOWN;
    }

    /**
     * Leaves every field at its default: numbers at 0, select false, and the strings and task
     * handler null.
     */
    public UploadEntity() {

    }

    /**
     * Sets every field except the task handler, which stays null until setTaskHandler is called.
     * Values are taken as given, so a file_type outside the three constants is not rejected.
     */
    public UploadEntity(int local_id, String url, String file_name, String suffix, int file_type, boolean select, int file_size, String user_name, String target_dir_id, String site_url, String site_path, String cloud_file_name, long last_modify_time) {
        this.local_id = local_id;
        this.url = url;
        this.file_name = file_name;
        this.suffix = suffix;
        this.file_type = file_type;
        this.select = select;
        this.file_size = file_size;
        this.user_name = user_name;
        this.target_dir_id = target_dir_id;
        this.site_url = site_url;
        this.site_path = site_path;
        this.cloud_file_name = cloud_file_name;
        this.last_modify_time = last_modify_time;
    }

    public long getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    private int local_id = 0;
    // 文件 本地路径
    private String url = null;
    // 文件名字
    private String file_name = null;
    // 文件后缀
    private String suffix = null;
    // 文件类型 0 图片 1 视频
    private int file_type = 0;
    // 是否选择
    private boolean select = false;
    // 文件大小
    private int file_size = 0;
    // 用户名
    private String user_name = null;
    // 上传目标目录
    private String target_dir_id = null;
    // 目标网站地址
    private String site_url = null;
    // 目标网站路径
    private String site_path = null;
    //  云文件名字
    private String cloud_file_name = null;

    /**
     * There is no initializer, so this is 0 when the no-argument constructor is used.
     */
    private long last_modify_time;

    /**
     * Holds whatever handler a caller attaches through setTaskHandler. It is not a constructor
     * argument and is read back through getTaskHanlder.
     */
    private OssHttpClient.Handler taskHandler;


    public int getLocal_id() {
        return local_id;
    }

    public void setLocal_id(int local_id) {
        this.local_id = local_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getFile_size() {
        return file_size;
    }

    /**
     * The size is an int, so the largest value it can hold is 2147483647; a size above that must
     * be narrowed by the caller before it is set.
     */
    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getTarget_dir_id() {
        return target_dir_id;
    }

    public void setTarget_dir_id(String target_dir_id) {
        this.target_dir_id = target_dir_id;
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

    public void setTaskHandler(OssHttpClient.Handler taskHandler) {
        this.taskHandler = taskHandler;
    }

    public OssHttpClient.Handler getTaskHanlder(){
        return taskHandler;
    }

}
