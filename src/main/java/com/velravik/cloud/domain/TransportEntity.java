/*
 * Describes one upload or download in a transfer list. It holds identity, owner, remote url, name
 * and suffix, sizes and progress, speed, direction, state, media kind, selection, thumbnail,
 * folder flag and time. The full constructor sets everything except thumbNailUrl and isFolder,
 * which stay null and false until their setters are called. The class only stores these values and
 * applies no rules to them.
 */
package com.velravik.cloud.domain;

public class TransportEntity {

    /**
     * Values for type, giving the transfer direction.
     */
    public static final int TYPE_UPLOAD = 0;
    public static final int TYPE_DOWNLOAD = 1;

    /**
     * Values for file_type. Unlike DownEntity's codes, 0 here means folder and images start at 1.
     */
    public static final int FILE_TYPE_FOLDER = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;
    public static final int FILE_TYPE_UNKNOWN = 3;

    private long local_id;
    private String real_id;
    private String user_name;
    private String url;
    private String suffix;
    private String file_name;
    private double file_size;
    /**
     * Kept separately from transfer_size. The constructor takes both, and nothing in this class
     * ties one to the other.
     */
    private double progress_size;
    /**
     * An int here, while DownEntity keeps speed as a double.
     */
    private int speed;
    private int type;
    /**
     * No constants for state are defined in this class.
     */
    private int state;
    private int file_type;
    private boolean selected;
    private String thumbNailUrl;
    private boolean isFolder;
    private double transfer_size;

    /**
     * Set only through the constructor or the setter; the class never fills it on its own.
     */
    private long transport_time;

    public long getTransport_time() {
        return transport_time;
    }

    public void setTransport_time(long transport_time) {
        this.transport_time = transport_time;
    }

    public double getTransfer_size() {
        return transfer_size;
    }

    public void setTransfer_size(double transfer_size) {
        this.transfer_size = transfer_size;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }


    public String getThumbNailUrl() {
        return thumbNailUrl;
    }

    public void setThumbNailUrl(String thumbNailUrl) {
        this.thumbNailUrl = thumbNailUrl;
    }

    /**
     * file_size and progress_size are adjacent doubles, and speed, type, state and file_type are
     * four adjacent ints. A swapped argument among these compiles without any error.
     */
    public TransportEntity(long local_id, String real_id, String user_name, String url, String suffix,
                           String file_name, double file_size, double progress_size, int speed,
                           int type, int state, int file_type, boolean selected, double transfer_size, long transport_time) {
        super();
        this.local_id = local_id;
        this.real_id = real_id;
        this.user_name = user_name;
        this.url = url;
        this.suffix = suffix;
        this.file_name = file_name;
        this.file_size = file_size;
        this.progress_size = progress_size;
        this.speed = speed;
        this.type = type;
        this.state = state;
        this.file_type = file_type;
        this.selected = selected;
        this.transfer_size = transfer_size;
        this.transport_time = transport_time;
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

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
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

    public double getProgress_size() {
        return progress_size;
    }

    public void setProgress_size(double progress_size) {
        this.progress_size = progress_size;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A second accessor pair for the same transfer_size field as getTransfer_size and
     * setTransfer_size. Either name reads and writes the one value.
     */
    public void setTransferSize(double transfer_size) {
        this.transfer_size = transfer_size;
    }

    public double getTransferSize() {
        return transfer_size;
    }
}
