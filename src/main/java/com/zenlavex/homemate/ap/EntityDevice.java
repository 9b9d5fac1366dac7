/*
 * Gson sets cmd, modelId and mac by key name; fields absent from the reply stay null or 0.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * Reply (parsed by Gson) with the device information the AP answers to command 79.
 */
public class EntityDevice implements Serializable {
    int cmd;
    String modelId;
    String mac;

    public String getModelId() {
        return modelId;
    }

    public String getMac() {
        return mac;
    }
}
