/*
 * Kinds of cloud drive object with integer codes, plus getType to turn a code back into a kind.
 */
package com.velravik.video.sdk.cloud.storage.constant;

/**
 * 云盘对象类型
 */
public enum FileObjectType {
    USER_UPLOAD_FILE(0),
    NORMAL_DIR(1),
    SPECIAL_DIR(2);

    private final int num;

    FileObjectType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * An unknown number gives null.
     */
    public static FileObjectType getType(int num) {
        // getType(2) gives SPECIAL_DIR; any code outside 0 to 2 gives null.
        for (FileObjectType value : values()) {
            if (value.num == num) {
                return value;
            }
        }
        return null;
    }
}
