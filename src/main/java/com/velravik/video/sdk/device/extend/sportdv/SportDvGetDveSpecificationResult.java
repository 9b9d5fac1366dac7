/*
 * Holds a device specification reply and turns its raw fields into answers. Each isSupport method
 * treats a zero flag as unsupported and any other value, negative included, as supported. The two
 * list getters split a comma-separated code string and map each code to its enum constant. Body
 * starts with default values, so until it is filled the flags read false and the list getters
 * throw NullPointerException when they split a null string.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;
import com.velravik.video.sdk.device.extend.sportdv.constant.RecordQuality;
import com.velravik.video.sdk.device.extend.sportdv.constant.ShotImageResolution;

public class SportDvGetDveSpecificationResult extends DeviceExtendJsonResult {


    public Body body = new Body();

    public boolean isSupportImpactLevelSetting() {
        return (body.impact_level == 0) ? false : true;
    }

    public boolean isSupportDefogLevelSetting() {
        return (body.defog_level == 0) ? false : true;
    }

    public boolean isSupportMicSetting() {
        return (body.microphone == 0) ? false : true;
    }

    public boolean isSupportVolumeSetting() {
        return (body.volume == 0) ? false : true;
    }

    /**
     * For image_level "1,3" this returns SIZE_1024_768 then SIZE_1280_1024. A code with no
     * matching constant becomes a null element, and a non-numeric or space-padded item throws
     * NumberFormatException.
     */
    public ShotImageResolution[] getSupportShotImageResolutions() {
        String array[] = body.image_level.split(",");
        ShotImageResolution[] imageResolutions = new ShotImageResolution[array.length];
        for (int i = 0; i < array.length; i++) {
            imageResolutions[i] = ShotImageResolution.getShotImageResolution(Integer.valueOf(array[i]));
        }
        return imageResolutions;
    }

    public RecordQuality[] getSupportRecordQualitys() {
        String array[] = body.video_level.split(",");
        RecordQuality[] recordQualitys = new RecordQuality[array.length];
        for (int i = 0; i < array.length; i++) {
            recordQualitys[i] = RecordQuality.getRecordQuality(Integer.valueOf(array[i]));
        }
        return recordQualitys;
    }


    public class Body {
        public int impact_level;
        public int defog_level;
        public int microphone;
        public int volume;
        public String image_level;
        public String video_level;
    }
}
