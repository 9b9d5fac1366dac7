/*
 * Serializable event that asks for data to be loaded for one user uid, with a flag saying whether
 * to go to the main screen afterwards and an optional load type. All fields are set in the
 * constructors and only read afterwards.
 */
package com.zenlavex.homemate.event.main;

import java.io.Serializable;

public class LoadDataEvent implements Serializable {
    private String uid;
    private boolean toMain;
    private int loadType;

    public LoadDataEvent(String uid, boolean toMain, int loadType) {
        this.uid = uid;
        this.toMain = toMain;
        this.loadType = loadType;
    }

    /**
     * Two-argument form leaves loadType at the int default 0, so 0 is what receivers see when no
     * type was given.
     */
    public LoadDataEvent(String uid, boolean toMain) {
        this.uid = uid;
        this.toMain = toMain;
    }

    public String getUid() {
        return uid;
    }

    public boolean isToMain() {
        return toMain;
    }

    public int getLoadType() {
        return loadType;
    }

    @Override
    public String toString() {
        return "LoadDataEvent{" +
                "uid='" + uid + '\'' +
                ", toMain=" + toMain +
                ", loadType=" + loadType +
                '}';
    }
}
