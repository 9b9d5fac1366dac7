/*
 * BaseBleResponse holding a privateKey string, which is null until set and stored without change.
 */
package com.zenlavex.homemate.bo.lock.response;

public class BleKeyResponse extends BaseBleResponse {
    String privateKey;

    public String getPrivateKey() {
        return privateKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }
}
