/*
 * Chat message model handed to the chatkit library through IMessage. All four values are set once
 * in the constructor and only read afterwards.
 */
package com.syvodor.luckfind.bean;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * 客服聊天消息。JSON.toJSONString 的结果（id, user{id,name,avatar}, text, createdAt 毫秒）
 * 会存入数据库，再由 BaseCustomerServiceActivity 按这些键读回。
 */
public class Message implements IMessage {

    private String id;
    private MessageUser user;
    private String text;
    private Date createdAt;

    public Message(String id, MessageUser user, String text, Date createdAt) {
        this.id = id;
        this.user = user;
        this.text = text;
        this.createdAt = createdAt;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public MessageUser getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }
}
