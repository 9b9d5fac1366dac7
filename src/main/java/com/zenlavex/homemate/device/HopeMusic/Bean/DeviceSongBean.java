/*
 * Carries one page of a device song list: the server's total song count and the songs on that
 * page, which the list page compares to decide whether to load more.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

import java.util.ArrayList;

/**
 * des 设备歌单分页结果：歌曲总数和本页歌曲
 */
public class DeviceSongBean {
    private int total;
    private ArrayList<Music> musicList;

    public DeviceSongBean(int total, ArrayList<Music> musicList) {
        this.total = total;
        this.musicList = musicList;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<Music> getMusicList() {
        return musicList;
    }
}
