/*
 * Copies the result fields of an existing BaseEvent and attaches room authority entries. The list
 * is null until setAuthorityRooms supplies it.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.event.BaseEvent;

import java.util.List;

public class QueryFamilyRoomAuthroityEvent extends BaseEvent {
    private List<AuthorityRoom> authorityRooms;

    /**
     * Leaves the room list unset until the setter is called.
     */
    public QueryFamilyRoomAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<AuthorityRoom> getAuthorityRooms() {
        return authorityRooms;
    }

    public void setAuthorityRooms(List<AuthorityRoom> authorityRooms) {
        this.authorityRooms = authorityRooms;
    }

    @Override
    public String toString() {
        return "QueryFamilyRoomAuthroityEvent{" +
                "authorityRooms=" + authorityRooms +
                "} " + super.toString();
    }
}
