/*
 * Copies the result fields of an existing BaseEvent and attaches scene authority entries. The list
 * is null until setAuthorityScenes is called after construction.
 */
package com.zenlavex.homemate.event.family;

import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;
import java.util.List;

public class QueryFamilySceneAuthroityEvent extends BaseEvent implements Serializable {
    private List<AuthorityScene> authorityScenes;

    /**
     * Leaves the scene list unset until the setter is called.
     */
    public QueryFamilySceneAuthroityEvent(BaseEvent baseEvent) {
        super(baseEvent);
    }

    public List<AuthorityScene> getAuthorityScenes() {
        return authorityScenes;
    }

    public void setAuthorityScenes(List<AuthorityScene> authorityScenes) {
        this.authorityScenes = authorityScenes;
    }

    @Override
    public String toString() {
        return "QueryFamilyRoomAuthroityEvent{" +
                "authorityScenes=" + authorityScenes +
                "} " + super.toString();
    }
}
