/*
 * Holds one curtain track's number, decoded state and raw state value, and maps the integer state
 * codes 1, 2 and 3 to OPEN, CLOSE and STOP. The result classes fill one instance for every three
 * integers of a reply.
 */
package com.velravik.video.sdk.platform.device.smartcurtain;

/**
 * 窗帘轨道信息
 */

public class CurtainTrack {
    private TrackState trackState;
    private int trackNo;
    /**
     * The raw value is stored as given, because the setter does no range check.
     */
    private int trackStateValue;

    //窗帘轨道的状态
    public enum TrackState {
        OPEN(1), CLOSE(2), STOP(3);
        private int state;

        TrackState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        /**
         * Returns null for any code other than 1, 2 or 3, so a decoded track can carry a null
         * state.
         */
        public static TrackState getTrackState(int state) {
            return OPEN.state == state ? TrackState.OPEN : CLOSE.state == state ? TrackState.CLOSE : STOP.state == state ? TrackState.STOP : null;
        }
    }

    public void setTrackNo(int trackNo) {
        this.trackNo = trackNo;
    }

    public int getTrackNo() {
        return trackNo;
    }

    public void setTrackStateValue(int trackStateValue) {
        this.trackStateValue = trackStateValue;
    }

    public int getTrackStateValue() {
        return trackStateValue;
    }

    public void setTrackState(TrackState trackState) {
        this.trackState = trackState;
    }

    public TrackState getTrackState() {
        return trackState;
    }
}
