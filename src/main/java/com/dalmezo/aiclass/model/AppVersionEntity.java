/*
 * Read-only holder with getters only; a mapper fills the three fields by name, and absent keys
 * stay null or false.
 */
package com.dalmezo.aiclass.model;

/**
 * 服务器版本信息 {version, forceupdate, apkurl}
 */
public class AppVersionEntity {

    private String version;
    private boolean forceupdate;
    private String apkurl;

    public String getVersion() {
        return version;
    }

    public boolean isForceupdate() {
        return forceupdate;
    }

    public String getApkurl() {
        return apkurl;
    }
}
