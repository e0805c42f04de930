/*
 * Immutable event value built only through the two newInstance factories; the one-argument form
 * leaves content null.
 */
package com.syvodor.luckfind.bean;

/**
 * EventBus 消息：类型加可选的内容（如 LOAD_LOCATE 的定位 JSON）
 */
public class MessageEvent {

    private final MessageType type;

    private final String content;

    /**
     * Private, so every event is made through newInstance.
     */
    private MessageEvent(MessageType type, String content) {
        this.type = type;
        this.content = content;
    }

    public static MessageEvent newInstance(MessageType type) {
        return new MessageEvent(type, null);
    }

    public static MessageEvent newInstance(MessageType type, String content) {
        return new MessageEvent(type, content);
    }

    public MessageType getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
