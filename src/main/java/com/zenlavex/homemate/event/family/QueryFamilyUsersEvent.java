/*
 * Starts from an existing BaseEvent and receives the member list through a setter afterwards;
 * getFamilyUsersList returns null until then.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * Result of querying the members of a family.
 */
public class QueryFamilyUsersEvent extends BaseEvent {
    private List<FamilyUsers> familyUsersList;

    public QueryFamilyUsersEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<FamilyUsers> getFamilyUsersList() {
        return familyUsersList;
    }

    /**
     * Keeps the list reference it is given, so later changes the caller makes to that list show
     * through the getter.
     */
    public void setFamilyUsersList(List<FamilyUsers> familyUsersList) {
        this.familyUsersList = familyUsersList;
    }

    @Override
    public String toString() {
        return "QueryFamilyUsersEvent{" +
                "familyUsersList=" + familyUsersList +
                "} " + super.toString();
    }
}
