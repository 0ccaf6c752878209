package com.lanreza.lsaie.jniq.entity.event;

/**
 * EventBus 消息：tag 区分事件，object1 携带数据（如保存后的视频路径）。
 */
public class EventBusBean {
    private int tag;
    private Object object1;

    public EventBusBean(int tag) {
        this.tag = tag;
    }

    public EventBusBean(int tag, Object object1) {
        this.tag = tag;
        this.object1 = object1;
    }

    public int getTag() {
        return tag;
    }

    public Object getObject1() {
        return object1;
    }
}
