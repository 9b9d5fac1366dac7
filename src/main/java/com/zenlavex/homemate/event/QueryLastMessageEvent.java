/*
 * Reply to a latest-messages query whose message list is filled in after construction through the
 * setter, not by the constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageLast;
import java.util.List;

/**
 * Result of querying the latest messages.
 */
public class QueryLastMessageEvent extends BaseEvent {
    /**
     * Null until setMessageList is called, so readers must handle a missing list.
     */
    private List<MessageLast> messageList;

    public QueryLastMessageEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public List<MessageLast> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<MessageLast> messageList) {
        this.messageList = messageList;
    }

    @Override
    public String toString() {
        return "QueryLastMessageEvent{" +
                "messageList=" + messageList +
                "} " + super.toString();
    }
}
