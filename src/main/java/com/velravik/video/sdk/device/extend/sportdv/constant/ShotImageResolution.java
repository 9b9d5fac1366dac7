/*
 * Pairs each photo resolution code, 1 to 9, with a label such as "1024*768", ordered from 1024*768
 * up to 2560*1600. The specification reply maps its image_level codes through
 * getShotImageResolution. The config request sends getResolution() as image_level, so both
 * directions rely on this one numbering.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

/**
 * 拍照分辨率
 */
public enum ShotImageResolution {

    SIZE_1024_768(1, "1024*768"),
    SIZE_1280_800(2, "1280*800"),
    SIZE_1280_1024(3, "1280*1024"),
    SIZE_1366_768(4, "1366*768"),
    SIZE_1440_900(5, "1440*900"),
    SIZE_1600_900(6, "1600*900"),
    SIZE_1680_1050(7, "1680*1050"),
    SIZE_1920_1200(8, "1920*1200"),
    SIZE_2560_1600(9, "2560*1600");

    int resolution;
    String description;

    private ShotImageResolution(int resolution, String description) {
        this.resolution = resolution;
        this.description = description;
    }

    public int getResolution() {
        return resolution;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Checks the constants in declaration order. Code 5 returns SIZE_1440_900, and any code
     * outside 1 to 9, including 0, returns null rather than throwing.
     */
    public static ShotImageResolution getShotImageResolution(int resolution) {
        if (SIZE_1024_768.resolution == resolution) {
            return SIZE_1024_768;
        } else if (SIZE_1280_800.resolution == resolution) {
            return SIZE_1280_800;
        } else if (SIZE_1280_1024.resolution == resolution) {
            return SIZE_1280_1024;
        } else if (SIZE_1366_768.resolution == resolution) {
            return SIZE_1366_768;
        } else if (SIZE_1440_900.resolution == resolution) {
            return SIZE_1440_900;
        } else if (SIZE_1600_900.resolution == resolution) {
            return SIZE_1600_900;
        } else if (SIZE_1680_1050.resolution == resolution) {
            return SIZE_1680_1050;
        } else if (SIZE_1920_1200.resolution == resolution) {
            return SIZE_1920_1200;
        } else if (SIZE_2560_1600.resolution == resolution) {
            return SIZE_2560_1600;
        }
        return null;
    }



}
