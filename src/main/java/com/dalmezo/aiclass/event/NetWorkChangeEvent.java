/*
 * Event object carrying a single int network state. This class defines no meaning for the values,
 * so senders and handlers must agree on them.
 */
package com.dalmezo.aiclass.event;

public class NetWorkChangeEvent {
    private int netWorkState;

    public NetWorkChangeEvent(int netWorkState) {
        this.netWorkState = netWorkState;
    }

    public int getNetWorkState() {
        return netWorkState;
    }

    public void setNetWorkState(int netWorkState) {
        this.netWorkState = netWorkState;
    }
}
