/*
 * Holds one song of a device playlist: the id sent with playex to start it, plus name and author,
 * either of which is null when the server omits it; being Serializable, it can travel in an Intent
 * or Bundle.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

import java.io.Serializable;

/**
 * des 设备歌单中的一首歌
 */
public class Music implements Serializable {
    private int musicId;
    private String musicName;
    private String authorName;

    public Music(int musicId, String musicName, String authorName) {
        this.musicId = musicId;
        this.musicName = musicName;
        this.authorName = authorName;
    }

    public int getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getAuthorName() {
        return authorName;
    }
}
