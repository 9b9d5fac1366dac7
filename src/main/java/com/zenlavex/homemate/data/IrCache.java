/*
 * Holds two parallel key sets, one of IrData.IrKey and one of KKIr, each as a list plus a map
 * keyed by Integer. All fields start null. The setters store the given objects, and the getters
 * return those same objects, so callers share and can change them.
 */
package com.zenlavex.homemate.data;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.KKIr;

import java.util.HashMap;
import java.util.List;

/**
 * The keys of a remote, split into the keys the device type places on its own (map by fid) and
 * all other keys (list); loaded marks that the digit keys are there.
 */
public class IrCache {

    /**
     * Set only through setLoaded; nothing here sets it from the key contents.
     */
    private boolean loaded;

    private List<IrData.IrKey> irKeys;
    private HashMap<Integer, IrData.IrKey> irKeyMap;

    private List<KKIr> kkIrs;
    private HashMap<Integer, KKIr> kkIrMap;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Reports only the flag from setLoaded. It never looks at the lists or maps, so it can be true
     * while they are null.
     */
    public boolean hasDigitKeys() {
        return loaded;
    }

    public List<IrData.IrKey> getIrKeys() {
        return irKeys;
    }

    public void setIrKeys(List<IrData.IrKey> irKeys) {
        this.irKeys = irKeys;
    }

    public HashMap<Integer, IrData.IrKey> getIrKeyMap() {
        return irKeyMap;
    }

    public void setIrKeyMap(HashMap<Integer, IrData.IrKey> irKeyMap) {
        this.irKeyMap = irKeyMap;
    }

    public List<KKIr> getKkIrs() {
        return kkIrs;
    }

    public void setKkIrs(List<KKIr> kkIrs) {
        this.kkIrs = kkIrs;
    }

    public HashMap<Integer, KKIr> getKkIrMap() {
        return kkIrMap;
    }

    public void setKkIrMap(HashMap<Integer, KKIr> kkIrMap) {
        this.kkIrMap = kkIrMap;
    }
}
