/*
 * Holds the app-wide settings singleton: init builds it once from the application context, and
 * getInstance returns null until then. The logged-in user is read from LitePal on first use and
 * cached in mUserEntity. updateAppUserInfo writes through and replaces that cache, and logout just
 * saves an empty user, so being logged in means the cached token is non-empty. Device info is
 * computed lazily once, and the speech token lives only in memory.
 */
package com.dalmezo.aiclass.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import com.dalmezo.aiclass.model.ConfigEntity;
import com.dalmezo.aiclass.model.DeviceEntity;
import com.dalmezo.aiclass.model.UserEntity;

import org.litepal.crud.DataSupport;

/**
 * 应用配置：登录用户（LitePal 中只存一条 UserEntity）、按用户保存的设置项、设备信息和语音合成 token。
 * AiClassApplication 启动时调用 init。
 */
public class AppConfig {

    private static AppConfig instance;

    private Context mContext;
    private UserEntity mUserEntity;
    private DeviceEntity mDeviceEntity;
    private String mSpeechSynthesizerToken;

    private AppConfig(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        mContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new AppConfig(context);
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static String getLoginUserToken() {
        // Throws NullPointerException if init has not run yet.
        return getInstance().getAppLoginUserInfo().getToken();
    }

    /**
     * 当前登录用户，未登录时为空的 UserEntity（token 为空）
     */
    public UserEntity getAppLoginUserInfo() {
        if (mUserEntity == null) {
            // Only the first call queries the table. If no row exists, an empty entity is cached,
            // so later calls skip the database until updateAppUserInfo replaces the cache.
            mUserEntity = DataSupport.where().findFirst(UserEntity.class);
            if (mUserEntity == null) {
                mUserEntity = new UserEntity();
            }
        }
        return mUserEntity;
    }

    /**
     * 保存登录用户：表中只保留一行，有则覆盖
     */
    public void updateAppUserInfo(UserEntity userEntity) {
        userEntity.saveOrUpdate("id > 0");
        // Replacing the cache lets the next getAppLoginUserInfo return this user without reading
        // the table again.
        mUserEntity = userEntity;
    }

    public boolean isAppUserLogin() {
        return !TextUtils.isEmpty(getAppLoginUserInfo().getToken());
    }

    public void appUserLogout() {
        updateAppUserInfo(new UserEntity());
    }

    public String getAppVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public DeviceEntity getDeviceEntity() {
        if (mDeviceEntity == null) {
            // The mask keeps only the size bits: SMALL is 1, NORMAL is 2, LARGE is 3 and XLARGE is
            // 4. A normal phone (2) therefore gives false, and a large tablet (3) gives true.
            int screenSize = mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            mDeviceEntity = new DeviceEntity(screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE,
                    Build.MANUFACTURER + " " + Build.MODEL);
        }
        return mDeviceEntity;
    }

    public String getSpeechSynthesizerToken() {
        return mSpeechSynthesizerToken;
    }

    public void setSpeechSynthesizerToken(String speechSynthesizerToken) {
        mSpeechSynthesizerToken = speechSynthesizerToken;
    }

    /**
     * 查找用户的设置项，没有时返回 null
     */
    public ConfigEntity findConfigEntity(String userId, String configKey) {
        return DataSupport.where("userId = ? and configKey = ?", userId, configKey).findFirst(ConfigEntity.class);
    }

    public void saveOrUpdateConfigEntity(ConfigEntity configEntity) {
        // LitePal updates the row matching this user and key, or inserts one if none matches, so
        // each pair stays unique.
        configEntity.saveOrUpdate("userId = ? and configKey = ?", configEntity.getUserId(), configEntity.getConfigKey());
    }
}
