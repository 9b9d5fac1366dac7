/*
 * Pairs an id with two further int ids, imgResId and nameResId. All three are set only in the
 * constructor and there are no setters, so they never change after construction; toString prints
 * all three.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An id (a device type or an icon id) with the image and the name shown for it.
 */
public class ImageName implements Serializable {
    private int id;
    private int imgResId;
    private int nameResId;

    /**
     * Arguments are stored in the same order as the fields, with no checks on their values.
     */
    public ImageName(int id, int imgResId, int nameResId) {
        this.id = id;
        this.imgResId = imgResId;
        this.nameResId = nameResId;
    }

    public int getId() {
        return id;
    }

    public int getImgResId() {
        return imgResId;
    }

    public int getNameResId() {
        return nameResId;
    }

    @Override
    public String toString() {
        return "ImageName{" +
                "id=" + id +
                ", imgResId=" + imgResId +
                ", nameResId=" + nameResId +
                '}';
    }
}
