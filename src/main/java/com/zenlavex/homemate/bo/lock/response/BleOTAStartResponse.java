/*
 * BaseBleResponse carrying a version string, a local CRC value and a last received size.
 */
package com.zenlavex.homemate.bo.lock.response;

public class BleOTAStartResponse extends BaseBleResponse {
    /**
     * version starts as "" rather than null, and lastReceSize starts as -1, so an unset size
     * differs from a received 0.
     */
    String version = "";
    long localCrc;
    int lastReceSize = -1;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getLocalCrc() {
        return localCrc;
    }

    public void setLocalCrc(long localCrc) {
        this.localCrc = localCrc;
    }

    public int getLastReceSize() {
        return lastReceSize;
    }

    public void setLastReceSize(int lastReceSize) {
        this.lastReceSize = lastReceSize;
    }
}
