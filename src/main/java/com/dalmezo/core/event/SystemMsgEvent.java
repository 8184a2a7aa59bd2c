package com.dalmezo.core.event;

/**
 * Posted on EventBus for a system message from the server; type 0 is an expired login.
 */
public class SystemMsgEvent {

    private int type;
    private String msg;

    public SystemMsgEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
