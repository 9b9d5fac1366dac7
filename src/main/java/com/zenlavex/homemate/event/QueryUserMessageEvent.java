/*
 * Result of a message query that carries a list of common messages and a list of security
 * messages. The constructor sets only the base fields, so both lists stay null until their setters
 * run.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;

import java.util.List;

/**
 * 查询消息事件
 */
public class QueryUserMessageEvent extends BaseEvent {
    /**
     * 普通消息列表
     */
    private List<MessageCommon> messageCommonList;
    /**
     * 安防消息列表
     */
    private List<MessageSecurity> messageSecurityList;

    public QueryUserMessageEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public List<MessageCommon> getMessageCommonList() {
        return messageCommonList;
    }

    public void setMessageCommonList(List<MessageCommon> messageCommonList) {
        this.messageCommonList = messageCommonList;
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }
}
