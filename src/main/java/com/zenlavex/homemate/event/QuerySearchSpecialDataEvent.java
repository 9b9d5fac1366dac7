/*
 * Result of a search query that holds a list of security messages. The list is null until
 * setMessageSecurityList is called.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessageSecurity;

import java.util.List;

//布防搜索事件
public class QuerySearchSpecialDataEvent extends BaseEvent {

    private List<MessageSecurity> messageSecurityList;

    public QuerySearchSpecialDataEvent(int cmd,long serial,int result){
        super(cmd,serial,result);
    }

    public void setMessageSecurityList(List<MessageSecurity> messageSecurityList) {
        this.messageSecurityList = messageSecurityList;
    }

    public List<MessageSecurity> getMessageSecurityList() {
        return messageSecurityList;

    }
}
