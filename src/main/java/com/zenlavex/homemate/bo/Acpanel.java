/*
 * Models a panel's state as packed integer words, value1 and value2, with cached copies of the
 * decoded settings beside them. Setters encode their argument into a packed word through a BitUtil
 * helper. Getters decode from the packed word, overwrite the cache and return it. getInstance
 * lazily builds one default panel and hands that same object to every later caller.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.BitUtil;

import java.io.Serializable;

public class Acpanel implements Serializable {

    private static Acpanel instance=null;

    /**
     * Sets only the cached fields; value1 and value2 stay 0, so a later getter decodes from 0 and
     * overwrites the value passed here.
     */
    public Acpanel(int lock, int onoff, int temperature, int model, int windLevel) {
        this.lock = lock;
        this.onoff = onoff;
        this.temperature = temperature;
        this.model = model;
        this.windLevel = windLevel;
    }

    public static Acpanel getInstance() {
        if(instance==null){
            instance=new Acpanel(1,0,25,0,5);
            return instance;
        }else{
            return instance;
        }
    }

    /**
     * Cached decoded settings; they match the packed words only after a matching get or set, and
     * toString prints these caches rather than decoding.
     */
    private int lock = 1;
    private int onoff = 0;
    private int temperature = 25;
    private int model = 0;
    private int windLevel = 5;

    /**
     * Packed raw words: lock and temperature are read from value2, on/off, model and wind level
     * from value1. value3 and value4 feed no decoded setting and are only read and written through
     * their own accessors.
     */
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public Acpanel() {
    }

    public int getLock() {
        lock = BitUtil.getBit7(value2);
        return lock;
    }
    
    public void setLock(int lock) {
        value2= BitUtil.setBitByFlag(value2, lock);
        this.lock = lock;
    }

    public int getOnoff() {
        onoff = BitUtil.getBit3(value1);
        return onoff;
    }

    public void setOnoff(int onoff) {
        value1=BitUtil.setBitByFlag4(value1, onoff);
        this.onoff = onoff;
    }

    public int getTemperature() {
        temperature = BitUtil.extractByte8(value2);
        return temperature;
    }

    public int getSetTemperature() {
        temperature = BitUtil.getLow5Bits(value2) + 16;
        return temperature;
    }

    /**
     * The offset depends on type: 0x24 adds 10, anything else adds 16. If the low five bits of
     * value2 are 9, type 0x24 yields 19 and any other type yields 25.
     */
    public int getSetTemperature(int type){
        if (type == 0x24){
            temperature = BitUtil.getLow5Bits(value2) + 10;
        } else {
            temperature = BitUtil.getLow5Bits(value2) + 16;
        }
        return temperature;
    }

    /**
     * Only value2 changes here; the cached temperature field keeps its old value until one of the
     * temperature getters runs.
     */
    public void setTemperature(int temperature) {
        value2 = BitUtil.permuteBitsA(value2, temperature);
    }

    public int getModel() {
        model = BitUtil.getLow3Value(value1);
        return model;
    }

    public void setModel(int model) {
        value1 = BitUtil.permuteBitsC(value1, model);
        this.model = model;
    }

    public int getWindLevel() {
        windLevel = BitUtil.getModeValue(value1);
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        value1 = BitUtil.permuteBitsB(value1, windLevel);
        this.windLevel = windLevel;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    @Override
    public String toString() {
        return "Acpanel{" +
                "lock=" + lock +
                ", onoff=" + onoff +
                ", temperature=" + temperature +
                ", model=" + model +
                ", windLevel=" + windLevel +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                '}';
    }

}
