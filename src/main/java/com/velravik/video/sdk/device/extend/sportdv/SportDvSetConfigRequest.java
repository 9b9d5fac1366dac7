/*
 * Builds the "ConfSet" command by turning each typed setting into the int code stored in Body. The
 * level, state, resolution and quality enums give their codes, volume is copied unchanged and
 * loopRecord becomes 1 or 0. Body uses the same key names as the specification reply, but here
 * image_level and video_level each carry one chosen code rather than a comma-separated list.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;
import com.velravik.video.sdk.device.extend.sportdv.constant.DefogLevel;
import com.velravik.video.sdk.device.extend.sportdv.constant.ImpactLevel;
import com.velravik.video.sdk.device.extend.sportdv.constant.MicrophoneState;
import com.velravik.video.sdk.device.extend.sportdv.constant.RecordQuality;
import com.velravik.video.sdk.device.extend.sportdv.constant.ShotImageResolution;

public class SportDvSetConfigRequest extends DeviceExtendJsonRequest {

    private Body body = new Body();

    public SportDvSetConfigRequest(int request_id,
                                   ImpactLevel impactLevel,
                                   DefogLevel defogLevel,
                                   MicrophoneState microphoneState,
                                   int volume,
                                   ShotImageResolution imageResolution,
                                   RecordQuality recordQuality,
                                   boolean loopRecord) {
        this.request_id = request_id;
        cmd = "ConfSet";
        // Every enum argument is dereferenced, so passing null for any of them throws
        // NullPointerException. For example, ImpactLevel.MIDDLE stores 2 and
        // RecordQuality.Q_1080_30 stores 4.
        body.impact_level = impactLevel.getLevel();
        body.defog_level = defogLevel.getLevel();
        body.microphone = microphoneState.getState();
        body.volume = volume;
        body.image_level = imageResolution.getResolution();
        body.video_level = recordQuality.getQuality();
        body.loop_record = loopRecord ? 1 : 0;
    }

    private class Body {
        private int impact_level;
        private int defog_level;
        private int microphone;
        private int volume;
        private int image_level;
        private int video_level;
        private int loop_record;
    }

}
