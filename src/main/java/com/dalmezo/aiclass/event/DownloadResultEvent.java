/*
 * Event object that carries one DownloadEntity, so a finished download's result can reach whoever
 * handles the event. The entity can be replaced through its setter.
 */
package com.dalmezo.aiclass.event;

import com.dalmezo.aiclass.model.DownloadEntity;

public class DownloadResultEvent {
    private DownloadEntity entity;

    public DownloadResultEvent(DownloadEntity entity) {
        this.entity = entity;
    }

    public DownloadEntity getEntity() {
        return entity;
    }

    public void setEntity(DownloadEntity entity) {
        this.entity = entity;
    }
}
