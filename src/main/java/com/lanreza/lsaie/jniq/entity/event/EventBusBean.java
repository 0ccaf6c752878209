/*
 * Fields have no setters, so a message keeps its tag and data; the one-argument constructor leaves
 * data null.
 */
package com.lanreza.lsaie.jniq.entity.event;

/**
 * EventBus 消息：tag 区分事件，data 携带数据（如保存后的视频路径）。
 */
public class EventBusBean {
    private int tag;
    private Object data;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public EventBusBean(int tag, Object data) {
        this.tag = tag;
        this.data = data;
    }

    public int getTag() {
        return tag;
    }

    public Object getData() {
        return data;
    }
}
