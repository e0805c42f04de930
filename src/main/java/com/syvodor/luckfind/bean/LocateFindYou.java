/*
 * Bean that fastjson fills from a post row by matching JSON keys to these setters;
 * MyFindYouListAdapter reads location, find time, image and description from it.
 */
package com.syvodor.luckfind.bean;

import java.util.Date;

/**
 * 寻人启事，由 fastjson 从列表行解析
 */
public class LocateFindYou {

    /**
     * Null when the row has no "id".
     */
    private Long id;

    /**
     * 一张图片的地址
     */
    private String images;

    /**
     * 格式 "A:B"，可能含 "未知"
     */
    private String location;

    /**
     * Left null if the row has no find time.
     */
    private Date findTime;

    private String description;

    /**
     * 格式 "联系:xxx"
     */
    private String contact;

    /**
     * 是否已收藏，JSON 键 "like"
     */
    private boolean like;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public Date getFindTime() {
        return findTime;
    }

    public void setFindTime(Date findTime) {
        this.findTime = findTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Named getLike rather than isLike; the flag is primitive, so a row without the key reads as
     * false.
     */
    public boolean getLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }
}
