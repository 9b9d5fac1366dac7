package com.zenlavex.homemate.device.velravik.timeview;

import com.velravik.video.sdk.device.constant.RecordType;

/**
 * This class describes information about a video recording record.
 */

public class RecordInfo2 {

    /**
     * Name of the file storing the video recording.
     */
    private String fileName;

    /**
     * Channel number of the recording.
     */
    private int channel;

    /**
     * Recording start timestamp, in milliseconds
     */
    private long startTime;

    /**
     * Recording end value. TimeSegment treats it as a duration in milliseconds, not as a
     * timestamp.
     */
    private long endTime;

    /**
     * Recording type
     */
    private RecordType recordType;


    /**
     * Leaves every field at its default: null names and type, zero times and channel.
     */
    public RecordInfo2() {
    }

    /**
     * Constructor
     *
     * @param fileName   File name of the recording data.
     * @param channel    Channel number of the recording data.
     * @param startTime  The timestamp of the beginning of the recording.
     * @param endTime    The end value of the recording.
     * @param recordType Recording Type.
     */
    public RecordInfo2(String fileName, int channel, long startTime, long endTime, RecordType recordType) {
        super();
        this.fileName = fileName;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
    }


    /**
     * Get the start time of the record.
     *
     * @return The start time in millisecond.
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Returns the raw end value; see the field for how TimeSegment reads it.
     */
    public long getEndTime() {
        return endTime;
    }

    public RecordType getRecordType() {
        return recordType;
    }

}
