/*
 * Plain data holder for one row: the constructor takes all three values, and the getters and
 * setters read or replace them. id is a primitive long, so it can never be null.
 */
package com.syvodor.luckfind.greendao;

import java.util.Date;

/**
 * 表 MESSAGE_INFO_LOG 的一行：一条客服消息的 JSON 及保存时间
 */
public class MessageInfoLog {

    private long id;

    private String messageInfo;

    private Date createdAt;

    public MessageInfoLog(long id, String messageInfo, Date createdAt) {
        this.id = id;
        this.messageInfo = messageInfo;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMessageInfo() {
        return messageInfo;
    }

    public void setMessageInfo(String messageInfo) {
        this.messageInfo = messageInfo;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
