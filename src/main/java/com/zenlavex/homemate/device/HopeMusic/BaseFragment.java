/*
 * Gives each music page an empty default for every device event and timer tick, so a page
 * overrides only the events it shows; onBack alone is abstract.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.app.Fragment;

import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;

/**
 * 背景音乐页面（歌单页、播放页）的基类：MusicActivity把设备上报和计时转给当前显示的页面，
 * 页面只实现它关心的回调
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Each page must decide its own back action; the song list page closes the whole activity.
     */
    public abstract void onBack();

    public void onLoginSuccess() {
    }

    public void netError() {
    }

    public void offline() {
    }

    public void musicStatus(MusicStatus musicStatus) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void play(int musicId) {
    }

    public void pre() {
    }

    public void next() {
    }

    public void progress(long progress) {
    }

    public void volumnInc() {
    }

    public void volumnDesc() {
    }

    public void mute(boolean mute) {
    }

    public void setvol(int vol) {
    }

    public void source(int source) {
    }

    public void effect(int effect) {
    }

    public void model(int model) {
    }

    public void locale(int locale) {
    }

    public void playProgress(long progress) {
    }

    public void playFinsh() {
    }
}
