/*
 * Plain data row holding a time in milliseconds and its event text, set and read only through the
 * accessors.
 */
package com.syvodor.luckfind.bean;

/**
 * 时间轴上的一条事件（DotTimeLineAdapter 的数据行）
 */
public class Event {

    /**
     * 发生时间，毫秒
     */
    private long time;

    private String event;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
