/*
 * Wraps one IrregularLayoutInfo answer together with its request id and the getIrregularLayoutInfo
 * command.
 */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.IrregularLayoutInfo;

public class GetIrregularLayoutInfoResult extends DeviceResult {
    private IrregularLayoutInfo layoutInfo;

    /**
     * The only constructor, so the id, the command and the layout info are always set at once; the
     * layout info itself may still be null.
     */
    public GetIrregularLayoutInfoResult(int requestId, IrregularLayoutInfo layoutInfo) {
        this.requestId = requestId;
        reqCmd = DeviceCmd.getIrregularLayoutInfo;
        this.layoutInfo = layoutInfo;
    }

    public IrregularLayoutInfo getIrregularLayoutInfo() {
        return layoutInfo;
    }
}
