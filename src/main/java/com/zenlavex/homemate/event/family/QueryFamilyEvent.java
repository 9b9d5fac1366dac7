/*
 * Starts from an existing BaseEvent and is filled afterwards by setters with the userId, an int
 * type and the family list; toString prints all three before the base text.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.List;

/**
 * Result of querying the families of a user.
 */
public class QueryFamilyEvent extends BaseEvent {
    private String userId;
    /**
     * Kept and printed exactly as set; nothing here checks or interprets the value, which is 0
     * until setType runs.
     */
    private int type;
    private List<Family> familyList;

    public QueryFamilyEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<Family> getFamilyList() {
        return familyList;
    }

    public void setFamilyList(List<Family> familyList) {
        this.familyList = familyList;
    }

    @Override
    public String toString() {
        return "QueryFamilyEvent{" +
                "userId=" + userId +
                ", type=" + type +
                ", familyList=" + familyList +
                "} " + super.toString();
    }
}
