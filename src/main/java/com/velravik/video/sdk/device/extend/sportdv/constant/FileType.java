/*
 * Maps each SD file category to its int code, from ALL at 0 to PHOTO at 3.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

public enum FileType {

    ALL(0),
    NORMAL_RECORD(1),
    PROTECTED_RECORD(2),
    PHOTO(3);

    int type;

    private FileType(int type) {
        this.type = type;
    }

    public int getTypeValue() {
        return this.type;
    }

    /**
     * Unlike the level lookups, an unknown code throws IllegalArgumentException here instead of
     * returning null.
     */
    public static FileType getFileType(int type) {
        if (ALL.type == type) {
            return ALL;
        } else if (NORMAL_RECORD.type == type) {
            return NORMAL_RECORD;
        } else if (PROTECTED_RECORD.type == type) {
            return PROTECTED_RECORD;
        } else if (PHOTO.type == type) {
            return PHOTO;
        } else {
            throw new IllegalArgumentException("not support type value");
        }
    }

}
