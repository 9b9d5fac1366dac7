/*
 * Carries the reply to adding or modifying a timing group: the BaseEvent header, the TimingGroup
 * and a list of Timing entries. Both are stored exactly as given, with no null check, and the list
 * reference is shared with the caller rather than copied.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;

import java.util.List;

public class AddModifyTimingGroupEvent extends BaseEvent {
    private TimingGroup timingGroup;
    private List<Timing> timings;

    public AddModifyTimingGroupEvent(int cmd, long serial, int result, TimingGroup timingGroup, List<Timing>timings) {
        super(cmd, serial, result);
        this.timingGroup = timingGroup;
        this.timings = timings;
    }

    public TimingGroup getTimingGroup() {
        return timingGroup;
    }

    public void setTimingGroup(TimingGroup timingGroup) {
        this.timingGroup = timingGroup;
    }

    public List<Timing> getTimings() {
        return timings;
    }

    public void setTimings(List<Timing> timings) {
        this.timings = timings;
    }
}
