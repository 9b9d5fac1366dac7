/*
 * Turns the integer data of a curtain state report into a list of tracks, three integers per
 * track, tagged with the request id and the obtain-state command.
 */
package com.velravik.video.sdk.platform.device.smartcurtain.result;

import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.device.smartcurtain.CurtainTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取窗帘当前状态的返回结果
 */

public class ObtainCurtainStateResult extends PlatformResult {
    private List<CurtainTrack> mCurtainTrackList;

    /**
     * 部分异常返回结果的构造器，只返回请求id（用于部分需要设置异常监听）
     *
     * @param requestId 请求id
     */
    public ObtainCurtainStateResult(int requestId) {
        this.reqCmd = PlatformCmd.obtainCurtainState;
        // In this bare form the track list stays null.
        this.requestId = requestId;
    }

    public ObtainCurtainStateResult(int requestId, List<Integer> intDatas) {
        this(requestId);
        mCurtainTrackList = separateTrackFromIntList(intDatas);
    }

    /**
     * Uses the same triple layout as the control result, so a report of [2, 2, 0] yields one track
     * 2 in state CLOSE with value 0. A partial trailing triple is dropped, an unknown state code
     * gives a null state, and null data gives a null list rather than an empty one.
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

    public List<CurtainTrack> getCurrentCurtainTrackList() {
        return mCurtainTrackList;
    }

}
