/*
 * Mutable bean for one object in the cloud drive, either a directory or a file. It holds ids,
 * name, size, suffix, creation time, cloud-side object name and a public flag. Each value is
 * filled by a setter, except isPublic, and read by a getter.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.FileObjectType;

import java.io.Serializable;

/**
 * 云盘中的一个对象(目录或文件)
 */
public class FileObject implements Serializable {
    private String id;
    private String fileName;
    private String dirId;
    /**
     * A double, unlike the int sizes in the service beans of this package.
     */
    private double fileSize;
    /**
     * Null when filled from FileObjectType.getType with an unknown code.
     */
    private FileObjectType fileType;
    private String suffix;
    private long createTime;
    private String cloudObjectName;
    private int isPublic;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public double getFileSize() {
        return fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public FileObjectType getFileType() {
        return fileType;
    }

    public void setFileType(FileObjectType fileType) {
        this.fileType = fileType;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getCloudObjectName() {
        return cloudObjectName;
    }

    public void setCloudObjectName(String cloudObjectName) {
        this.cloudObjectName = cloudObjectName;
    }

    public int getIsPublic() {
        return isPublic;
    }
}
