/*
 * Builds a SetPsp command that sends a channel's preset points to the device. The constructor sets
 * the inherited request_id and cmd, then converts each PresetPoint into a PspInfo entry with
 * integer flags. This is the reverse of the decoding in GetPresetPointsResult.
 */
package com.velravik.video.sdk.device.extend.psp;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置预制点请求, request_id由客户端生成.
 */
public class SetPresetPointsRequest extends DeviceExtendJsonRequest {

    private int count;
    private Body body;

    public SetPresetPointsRequest(int requestId, int channelIndex, List<PresetPoint> presetPoints) {
        this.body = new Body();
        this.request_id = requestId;
        this.cmd = "SetPsp";
        this.body.ch_no = channelIndex;

        // A null list leaves psp_info null, while an empty list gives an empty psp_info. Input
        // order is kept, and a null element throws NullPointerException.
        if (presetPoints != null) {
            body.psp_info = new ArrayList<>();
            for (PresetPoint presetPoint : presetPoints) {
                PspInfo info = new PspInfo();
                info.psp_id = presetPoint.getId();
                info.psp_name = presetPoint.getName();
                // Booleans become 1 or 0, matching GetPresetPointsResult, which reads only 1 as
                // true. For example, a valid non-default point becomes is_set 1 and psp_default 0.
                info.is_set = presetPoint.isValid() ? 1 : 0;
                info.psp_default = presetPoint.isDefault() ? 1 : 0;
                body.psp_info.add(info);
            }
        }
    }

    class Body {
        int ch_no;
        List<PspInfo> psp_info;
    }

    /**
     * A separate inner type from GetPresetPointsResult.PspInfo, with the same four field names. It
     * has no accessors, so only this class fills it.
     */
    class PspInfo {
        int is_set;
        int psp_default;
        int psp_id;
        String psp_name;
    }
}
