/*
 * Turns a list of RecordInfo2 into TimeSegments, one per record and in the same order.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import java.util.ArrayList;

public class TimeViewItemMapper {

    public static ArrayList<TimeSegment> toDisplayItems(ArrayList<RecordInfo2> recordInfoList) {
        ArrayList<TimeSegment> segments = new ArrayList<TimeSegment>();
        // A null input list throws NullPointerException here; an empty one gives an empty list.
        for (RecordInfo2 recordInfo : recordInfoList) {
            segments.add(new TimeSegment(recordInfo));
        }
        return segments;
    }
}
