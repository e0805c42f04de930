/*
 * User model handed to the chatkit library through IUser, with all fields fixed at construction.
 */
package com.syvodor.luckfind.bean;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * 聊天用户：id "0" 为本人，"1" 为客服
 */
public class MessageUser implements IUser {

    private String id;
    private String name;
    private String avatar;
    /**
     * Not part of IUser; it is read only through isOnline and never changes after construction.
     */
    private boolean online;

    public MessageUser(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    public boolean isOnline() {
        return online;
    }
}
