package com.dalmezo.media.event;

/**
 * Posted when a previewed item is deleted: value is its index in the preview list, type its media
 * type.
 */
public class MediaDeleteEvent {

    private int value;
    private int type;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
