/*
 * Immutable event holding one screen name, fixed in the constructor, for subscribers to compare
 * with their own name.
 */
package com.dalmezo.aiclass.event;

/**
 * 通知名为 activityName 的页面关闭自己
 */
public class ActivityFinishEvent {
    private String activityName;

    public ActivityFinishEvent(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityName() {
        return activityName;
    }
}
