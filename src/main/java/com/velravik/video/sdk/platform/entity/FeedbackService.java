/*
 * Pairs a numeric feedback id with its description text; the id reads 0 until setId is called.
 */
package com.velravik.video.sdk.platform.entity;

public class FeedbackService {

    private int id;
    private String description;
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
