/*
 * LitePal row for one per-user setting, with both an int slot and a boolean slot. Each key uses
 * whichever slot suits it, and the other keeps its default of 0 or false.
 */
package com.dalmezo.aiclass.model;

import org.litepal.crud.DataSupport;

/**
 * 按用户保存的设置项，userId + configKey 唯一（LitePal 表）
 */
public class ConfigEntity extends DataSupport {

    /**
     * userId and configKey must both be set before AppConfig.saveOrUpdateConfigEntity, which
     * matches existing rows on them.
     */
    private String userId;
    private String configKey;
    private int intValue;
    private boolean booleanValue;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public boolean isBooleanValue() {
        return booleanValue;
    }

    public void setBooleanValue(boolean booleanValue) {
        this.booleanValue = booleanValue;
    }
}
