/*
 * Plain mutable holder for a player's state values, with one getter and setter pair per field and
 * no logic between them.
 */
package com.zenlavex.homemate.device.HopeMusic;

/**
 * 播放器状态
 */
public class PlayerStatus {
    /**
     * Every field starts at its Java default (0 or false) until its setter runs. Setters store
     * values as given, with no range check. skip and musicTime are long; the other numeric fields
     * are int.
     */
    private int status;
    private int play;
    private int control;
    private long skip;
    private int idvol;
    private boolean mute;
    private int setvol;
    private int source;
    private int effect;
    private int model;
    private int locale;
    private long musicTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPlay() {
        return play;
    }

    public void setPlay(int play) {
        this.play = play;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public long getSkip() {
        return skip;
    }

    public void setSkip(long skip) {
        this.skip = skip;
    }

    public int getIdvol() {
        return idvol;
    }

    public void setIdvol(int idvol) {
        this.idvol = idvol;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getSetvol() {
        return setvol;
    }

    public void setSetvol(int setvol) {
        this.setvol = setvol;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getEffect() {
        return effect;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getLocale() {
        return locale;
    }

    public void setLocale(int locale) {
        this.locale = locale;
    }

    public long getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(long musicTime) {
        this.musicTime = musicTime;
    }
}
