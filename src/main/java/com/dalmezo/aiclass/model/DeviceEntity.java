/*
 * Immutable result of AppConfig.getDeviceEntity. deviceIsPad is true for large or extra-large
 * screen layouts, and the name is Build.MANUFACTURER and Build.MODEL joined by a space.
 */
package com.dalmezo.aiclass.model;

/**
 * 当前设备信息：是否为平板，设备全名（厂商 + 型号）
 */
public class DeviceEntity {

    private boolean deviceIsPad;
    private String deviceFullName;

    public DeviceEntity(boolean deviceIsPad, String deviceFullName) {
        this.deviceIsPad = deviceIsPad;
        this.deviceFullName = deviceFullName;
    }

    public boolean isDeviceIsPad() {
        return deviceIsPad;
    }

    public String getDeviceFullName() {
        return deviceFullName;
    }
}
