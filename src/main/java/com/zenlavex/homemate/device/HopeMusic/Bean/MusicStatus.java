/*
 * Mutable holder for the current track's details, each field with a plain getter and setter that
 * neither checks nor copies the value.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * des 音乐播放器信息
 */
public class MusicStatus {


    private String musAbl;


    private String musAut;


    //	musId (int) - 当前播放的曲目 ID

    private int musId;


    //	musImg (String) - 播放音乐的专辑图片

    private String musImg;


    //	musName (String) - 当前播放的曲目名称

    private String musName;


    //	musTime (long) - 当前播放的曲目时长

    private long musTime;

    private String disName;


    public String getDisName() {
        return disName;
    }

    /**
     * Stays null until this is called, because the other setters do not touch it.
     */
    public void setDisName(String disName) {
        this.disName = disName;
    }

    public String getMusAbl() {
        return musAbl;
    }

    public void setMusAbl(String musAbl) {
        this.musAbl = musAbl;
    }

    public String getMusAut() {
        return musAut;
    }

    public void setMusAut(String musAut) {
        this.musAut = musAut;
    }

    public int getMusId() {
        return musId;
    }

    /**
     * Any int is accepted; the field reads 0 until it is set.
     */
    public void setMusId(int musId) {
        this.musId = musId;
    }

    public String getMusImg() {
        return musImg;
    }

    /**
     * Stored as given; like the other String fields, it stays null until set.
     */
    public void setMusImg(String musImg) {
        this.musImg = musImg;
    }

    public String getMusName() {
        return musName;
    }

    public void setMusName(String musName) {
        this.musName = musName;
    }

    public long getMusTime() {
        return musTime;
    }

    /**
     * Any long is accepted, including zero or negative values, and the field reads 0 until set.
     */
    public void setMusTime(long musTime) {
        this.musTime = musTime;
    }
}
