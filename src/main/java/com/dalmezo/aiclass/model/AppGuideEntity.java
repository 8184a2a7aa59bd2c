/*
 * Extends DataSupport so each instance can save itself as a row, with appVersion as the only
 * declared column.
 */
package com.dalmezo.aiclass.model;

import org.litepal.crud.DataSupport;

/**
 * 已展示过引导页的版本（LitePal 表）
 */
public class AppGuideEntity extends DataSupport {

    private String appVersion;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
}
