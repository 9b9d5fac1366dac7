/*
 * Carries the outcome of a curtain state command: the decoded command result code and the track
 * list rebuilt from the reply's integer arguments, taken three at a time.
 */
package com.velravik.video.sdk.platform.device.smartcurtain.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.smartcurtain.CurtainTrack;
import com.velravik.video.sdk.platform.device.superdevice.constant.CmdResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制窗帘开关的返回结果
 */

public class ControlCurtainStateResult extends PlatformResult {
    private CmdResult mCmdResult;
    private List<CurtainTrack> mCurtainTrackList;

    /**
     * 部分异常返回结果的构造器，只返回请求id（用于部分需要设置异常监听）
     *
     * @param requestId 请求id
     */
    public ControlCurtainStateResult(int requestId) {
        this.requestId = requestId;
        // With the bare constructor, only the request and command are tagged, and the command
        // result and track list stay null.
        this.reqCmd = PlatformCmd.controlCurtainState;
    }

    public ControlCurtainStateResult(int requestId, int resultCode, List<Integer> intArgs) {
        this(requestId);
        mCmdResult = CmdResult.getCmdResult(resultCode);
        mCurtainTrackList = separateTrackFromIntList(intArgs);
    }

    /**
     * Splits intArgs into consecutive triples of track number, state code and value; for example,
     * [0, 1, 100, 1, 3, 40] yields track 0 OPEN 100 and track 1 STOP 40. Integer division drops a
     * trailing partial triple, so seven values give two tracks. An unknown state code leaves that
     * track's state null, and null input returns null rather than an empty list.
     */
    private List<CurtainTrack> separateTrackFromIntList(List<Integer> intArgs) {
        List<CurtainTrack> curtainTrackList = null;
        if (intArgs != null) {
            curtainTrackList = new ArrayList<>();
            for (int trackIndex = 0; trackIndex < intArgs.size() / 3; trackIndex++) {
                CurtainTrack curtainTrack = new CurtainTrack();
                curtainTrack.setTrackNo(intArgs.get(trackIndex * 3));
                curtainTrack.setTrackState(CurtainTrack.TrackState.getTrackState(intArgs.get(trackIndex * 3 + 1)));
                curtainTrack.setTrackStateValue(intArgs.get(trackIndex * 3 + 2));
                curtainTrackList.add(curtainTrack);
            }
        }
        return curtainTrackList;
    }

    /**
     * Command execution result of controlling the curtain state.
     *
     * @return the command result
     */
    public CmdResult getCmdResult() {
        return mCmdResult;
    }


    public List<CurtainTrack> getCurrentCurtainTrackList() {
        return mCurtainTrackList;
    }

}
