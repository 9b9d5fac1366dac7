/*
 * Starts from an existing BaseEvent and is then filled through setters with the queried userId and
 * the list of administered families; toString prints both before the base text.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * Result of querying the families a user administers.
 */
public class QueryAdminFamilyEvent extends BaseEvent {
    private String userId;
    private List<Family> familyList;

    /**
     * Only the base data is set here, so getUserId and getFamilyList return null until their
     * setters run.
     */
    public QueryAdminFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }

    @Override
    public String toString() {
        return "QueryAdminFamilyEvent{" +
                "userId=" + userId +
                ", familyList=" + familyList +
                "} " + super.toString();
    }
}
