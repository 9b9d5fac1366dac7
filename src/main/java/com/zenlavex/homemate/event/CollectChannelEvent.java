/*
 * Carries a collect-channel reply: the BaseEvent fields plus the new ChannelCollection entry. The
 * entry is stored as passed and returned by reference from getChannelCollection.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.ChannelCollection;

/**
 * Result of adding a TV channel to the collection.
 */
public class CollectChannelEvent extends BaseEvent {
    private ChannelCollection channelCollection;

    /**
     * Nothing here checks channelCollection for null.
     */
    public CollectChannelEvent(int cmd, long serial, int result, ChannelCollection channelCollection) {
        super(cmd, serial, result);
        this.channelCollection = channelCollection;
    }

    public ChannelCollection getChannelCollection() {
        return channelCollection;
    }

    @Override
    public String toString() {
        return "CollectChannelEvent{" +
                "channelCollection=" + channelCollection +
                "} " + super.toString();
    }
}
