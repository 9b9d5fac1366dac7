/*
 * Wraps one page of status records around an existing BaseEvent, which is handed whole to the
 * superclass constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.StatusRecord;

import java.util.List;

/**
 * Result of querying the status records, one page of them.
 */
public class StatusRecordEvent extends BaseEvent {
    /**
     * Public and not final, so callers read and may replace the list directly; no getter exists.
     */
    public List<StatusRecord> statusRecordList;

    public StatusRecordEvent(BaseEvent baseEvent, List<StatusRecord> statusRecordList) {
        super(baseEvent);
        this.statusRecordList = statusRecordList;
    }

    @Override
    public String toString() {
        return "StatusRecordEvent{" +
                "statusRecordList=" + statusRecordList +
                "} " + super.toString();
    }
}
