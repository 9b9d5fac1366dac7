/*
 * Carries a reply to removing a channel from the collection. It holds the collection entry id next
 * to the BaseEvent fields.
 */
package com.zenlavex.homemate.event;

/**
 * Result of removing a TV channel from the collection.
 */
public class CancelCollectChannelEvent extends BaseEvent {
    /**
     * The id of the collection entry, not of the channel itself. It is stored as given, with no
     * null check.
     */
    private String channelCollectionId;

    public CancelCollectChannelEvent(int cmd, long serial, int result, String channelCollectionId) {
        super(cmd, serial, result);
        this.channelCollectionId = channelCollectionId;
    }

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    @Override
    public String toString() {
        return "CancelCollectChannelEvent{" +
                "channelCollectionId=" + channelCollectionId +
                "} " + super.toString();
    }
}
