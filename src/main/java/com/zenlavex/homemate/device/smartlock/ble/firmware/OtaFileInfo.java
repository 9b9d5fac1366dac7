/*
 * Holds one firmware file to push to the lock: its name, download location, checksum, numeric type
 * and target version. It is filled in before download and read again by the sender.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

public class OtaFileInfo {
    private String name;
    private String downloadUrl;
    private String localPath;
    private String md5;
    private int type;
    private String version;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The hash uses only the name, with 0 for a null name, so entries with the same name share a
     * hash code.
     */
    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }

}
