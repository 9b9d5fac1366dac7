/*
 * Holds the settings for one volume bar: a grade, a position, a rise/fall type and an attenuation
 * amplitude. All of these are plain get/set pairs except the grade, which also sets a bar height.
 */
package com.zenlavex.homemate.voice;

public class VoiceVolume {
    private int volumeGrade;
    private int maxHeight;
    private int positionNumber;
    private int upDownType;
    private int attenuationAmplitude = 0;
    /**
     * Bar heights chosen by setVolumeGrade for grades 2, 4 and 10.
     */
    private static final int maxHeightLow = 10;
    private static final int maxHeightMiddle = 20;
    private static final int maxHeightHigh = 30;

    public static final int volumeLow = 2;
    public static final int volumeMiddle = 4;
    public static final int volumeHigh = 10;
    public static final int upType = 0;
    public static final int downType = 0;
    public static final int attenuationAmplitudeLow = 0;
    public static final int attenuationAmplitudeMiddle = 1;
    public static final int attenuationAmplitudeHigh = 2;

    public int getUpDownType() {
        return upDownType;
    }

    public void setUpDownType(int upDownType) {
        this.upDownType = upDownType;
    }


    public int getAttenuationAmplitude() {
        return attenuationAmplitude;
    }

    public void setAttenuationAmplitude(int attenuationAmplitude) {
        this.attenuationAmplitude = attenuationAmplitude;
    }

    public int getVolumeGrade() {
        return volumeGrade;
    }

    /**
     * Grades 2, 4 and 10 (the volumeLow, volumeMiddle and volumeHigh values) set maxHeight to 10,
     * 20 and 30. Any other grade leaves maxHeight as it was, which is 0 if it was never set.
     */
    public void setVolumeGrade(int volumeGrade) {
        this.volumeGrade = volumeGrade;
        if (volumeGrade == 2) {
            this.maxHeight = maxHeightLow;
        } else if (volumeGrade == 4) {
            this.maxHeight = maxHeightMiddle;
        } else if (volumeGrade == 10) {
            this.maxHeight = maxHeightHigh;
        }
    }

    public int getPositionNumber() {
        return positionNumber;
    }

    public void setPositionNumber(int positionNumber) {
        this.positionNumber = positionNumber;
    }
}
