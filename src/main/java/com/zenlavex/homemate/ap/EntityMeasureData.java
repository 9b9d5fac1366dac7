/*
 * Gson sets the package-private fields by JSON key; a concentration missing from the reply reads
 * as 0, the same as a measured zero.
 */
package com.zenlavex.homemate.ap;

import java.io.Serializable;

/**
 * Reply (parsed by Gson) with a measurement the device reports (command 0x8f).
 */
public class EntityMeasureData implements Serializable {
    int cmd;
    int coConcentration;
    int hchoConcentration;

    public int getCoConcentration() {
        return coConcentration;
    }

    public int getHchoConcentration() {
        return hchoConcentration;
    }
}
