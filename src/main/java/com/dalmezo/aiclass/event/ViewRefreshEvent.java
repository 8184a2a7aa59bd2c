/*
 * Event object pairing a string key with a boolean state. Both values stay mutable through
 * setters, so a handler can change either one after construction.
 */
package com.dalmezo.aiclass.event;

/**
 * 触发更新页面的事件，eventKey 标识要刷新的界面，eventState 为刷新状态
 */
public class ViewRefreshEvent {
    private String eventKey;
    private boolean eventState;

    public ViewRefreshEvent(String eventKey, boolean eventState) {
        this.eventKey = eventKey;
        this.eventState = eventState;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    /**
     * The boolean getter uses the get prefix, as getEventState, rather than is.
     */
    public boolean getEventState() {
        return eventState;
    }

    public void setEventState(boolean eventState) {
        this.eventState = eventState;
    }
}
