/*
 * Holds one row of the local browse-list table for a cloud file and passes it between Android
 * components as a Parcelable. The string constants name the table columns, and the int constants
 * give the allowed values of file_type, check_flag and in_transport. writeToParcel and the private
 * Parcel constructor write and read the same twelve fields in the same order, and CREATOR uses
 * that constructor to rebuild an instance. Equality and hashing use only five string fields, so
 * entries whose ids, times or sizes differ can still be equal.
 */
package com.velravik.cloud.database;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 浏览列表本地数据库实体
 */
public class DBCloudFileEntity implements Parcelable {
    /**
     * Column-name constants for the local table; each string matches the private field of the same
     * name.
     */
    public static final String LOCAL_ID = "local_id";//本地中存储id
    public static final String REAL_ID = "real_id";//云存储中的id
    public static final String USER_NAME = "user_name";//用户账号
    public static final String DIR_ID = "dir_id";//文件夹
    public static final String LAST_MODIFY_TIME = "last_modify_time";//最后修改时间
    public static final String FILE_NAME = "file_name";//文件名
    public static final String FILE_SIZE = "file_size";//文件大小
    public static final String FILE_TYPE = "file_type";//文件类型
    public static final String SUFFIX = "suffix";//后缀名
    public static final String CHECK_FLAG = "check_flag";//认证标记
    public static final String IN_TRANSPORT = "in_transport";//是否在传输队列中
    public static final String CLOUD_FILE_NAME = "cloud_file_name";//云存储后的文件名

    /**
     * Allowed file_type values; SortBySys puts higher values first, so type 2 sorts before 1, and
     * 1 before 0.
     */
    public static final int FILE_TYPE_USER_UPLOAD = 0;//后台文件
    public static final int FILE_TYPE_NORMAL = 1;//普通文件
    public static final int FILE_TYPE_SPECIAL = 2;//本地特有文件
    public static final int CHECK_FLAG_CHECKED = 1;//已认证
    public static final int CHECK_FLAG_UNCHECKED = 0;//未认证
    /**
     * Allowed in_transport values; an entity starts at IN_TRANSPORT_FALSE unless a setter or the
     * parcel supplies another value.
     */
    public static final int IN_TRANSPORT_TRUE = 1;//在传输队列中
    public static final int IN_TRANSPORT_FALSE = 0;//不在传输队列中


    /**
     * UI selection state only: it is not written to the parcel and takes no part in equals or
     * hashCode, so a copy rebuilt from a parcel starts unselected.
     */
    public boolean isSelected;
    private long local_id;
    private String real_id;
    private String user_name;
    private String dir_id;
    private long last_modify_time;
    private String file_name;
    private double file_size;
    private int file_type;
    private String suffix;
    private int check_flag;
    /**
     * The public constructor does not take this value, so a newly built entity stays at
     * IN_TRANSPORT_FALSE until setIn_transport is called.
     */
    private int in_transport = IN_TRANSPORT_FALSE;
    private String cloud_file_name;
    /**
     * Like isSelected, this is not parcelled and resets to false in a rebuilt copy.
     */
    public boolean isChildOpen = false;

    public String getCloud_file_name() {
        return cloud_file_name;
    }

    public void setCloud_file_name(String cloud_file_name) {
        this.cloud_file_name = cloud_file_name;
    }

    public int getIn_transport() {
        return in_transport;
    }

    public void setIn_transport(int in_transport) {
        this.in_transport = in_transport;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Takes every persisted field except in_transport; several adjacent String and int parameters
     * share a type, so swapped arguments still compile.
     */
    public DBCloudFileEntity(long local_id, String real_id, String user_name,
                             String dir_id, long last_modify_time, String file_name,
                             double file_size, int file_type, String suffix, int check_flag, String cloud_file_name) {
        super();
        this.local_id = local_id;
        this.real_id = real_id;
        this.user_name = user_name;
        this.dir_id = dir_id;
        this.last_modify_time = last_modify_time;
        this.file_name = file_name;
        this.file_size = file_size;
        this.file_type = file_type;
        this.suffix = suffix;
        this.check_flag = check_flag;
        this.cloud_file_name = cloud_file_name;
    }

    public long getLocal_id() {
        return local_id;
    }

    public void setLocal_id(long local_id) {
        this.local_id = local_id;
    }

    public String getReal_id() {
        return real_id;
    }

    public void setReal_id(String real_id) {
        this.real_id = real_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getDir_id() {
        return dir_id;
    }

    public void setDir_id(String dir_id) {
        this.dir_id = dir_id;
    }

    public long getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(long last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public double getFile_size() {
        return file_size;
    }

    public void setFile_size(double file_size) {
        this.file_size = file_size;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getCheck_flag() {
        return check_flag;
    }

    public void setCheck_flag(int check_flag) {
        this.check_flag = check_flag;
    }


    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(local_id);
        dest.writeString(real_id);
        dest.writeString(user_name);
        dest.writeString(dir_id);
        dest.writeLong(last_modify_time);
        dest.writeString(file_name);
        dest.writeDouble(file_size);
        dest.writeInt(file_type);
        dest.writeString(suffix);
        dest.writeInt(check_flag);
        dest.writeInt(in_transport);
        dest.writeString(cloud_file_name);

    }

    /**
     * Android requires this static CREATOR field to unparcel the type; it delegates to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<DBCloudFileEntity> CREATOR = new Parcelable.Creator<DBCloudFileEntity>() {
        @Override
        public DBCloudFileEntity createFromParcel(Parcel in) {
            return new DBCloudFileEntity(in);
        }

        @Override
        public DBCloudFileEntity[] newArray(int size) {
            return new DBCloudFileEntity[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel wrote them, including in_transport, which
     * the public constructor leaves at its default.
     */
    private DBCloudFileEntity(Parcel data) {
        local_id = data.readLong();
        real_id = data.readString();
        user_name = data.readString();
        dir_id = data.readString();
        last_modify_time = data.readLong();
        file_name = data.readString();
        file_size = data.readDouble();
        file_type = data.readInt();
        suffix = data.readString();
        check_flag = data.readInt();
        in_transport = data.readInt();
        cloud_file_name = data.readString();
    }

    /**
     * Combines the same five fields that equals compares, counting null as 0, so equal entities
     * always get equal hash codes.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cloud_file_name == null) ? 0 : cloud_file_name.hashCode());
        result = prime * result + ((dir_id == null) ? 0 : dir_id.hashCode());
        result = prime * result + ((file_name == null) ? 0 : file_name.hashCode());
        result = prime * result + ((real_id == null) ? 0 : real_id.hashCode());
        result = prime * result + ((user_name == null) ? 0 : user_name.hashCode());
        return result;
    }

    /**
     * The getClass check means an instance of a subclass is never equal to an instance of this
     * class. Fields are compared null-safely, and two nulls count as a match.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DBCloudFileEntity other = (DBCloudFileEntity) obj;
        if (cloud_file_name == null) {
            if (other.cloud_file_name != null)
                return false;
        } else if (!cloud_file_name.equals(other.cloud_file_name))
            return false;
        if (dir_id == null) {
            if (other.dir_id != null)
                return false;
        } else if (!dir_id.equals(other.dir_id))
            return false;
        if (file_name == null) {
            if (other.file_name != null)
                return false;
        } else if (!file_name.equals(other.file_name))
            return false;
        if (real_id == null) {
            if (other.real_id != null)
                return false;
        } else if (!real_id.equals(other.real_id))
            return false;
        if (user_name == null) {
            if (other.user_name != null)
                return false;
        } else if (!user_name.equals(other.user_name))
            return false;
        return true;
    }

    /**
     * Prints all twelve persisted fields but not isSelected or isChildOpen.
     */
    @Override
    public String toString() {
        return "DBCloudFileEntity [local_id=" + local_id + ", real_id="
                + real_id + ", user_name=" + user_name + ", dir_id=" + dir_id
                + ", last_modify_time=" + last_modify_time + ", file_name="
                + file_name + ", file_size=" + file_size + ", file_type="
                + file_type + ", suffix=" + suffix + ", check_flag="
                + check_flag + ", in_transport=" + in_transport
                + ", cloud_file_name=" + cloud_file_name + "]";
    }
}
