/*
 * Write-only command fields filled through setters. fileSize and fileCRC are long, so values above
 * 2147483647 fit. type and pktHexSize stay 0 when their setters are not called.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * Request that starts a firmware upgrade: the new version, the file's size and CRC, and the size
 * of each packet.
 */
public class BleOTAStart extends BaseBleCmd {
    String version;
    long fileSize;
    long fileCRC;
    int type;
    int pktHexSize;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileCRC(long fileCRC) {
        this.fileCRC = fileCRC;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPktHexSize(int pktHexSize) {
        this.pktHexSize = pktHexSize;
    }
}
