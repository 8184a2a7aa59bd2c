/*
 * Adds coin counts and speak-or-star counts to two running totals for each user, learning type and
 * content id. Each total is an int config entry, created on its first use.
 */
package com.dalmezo.aiclass.util;

import android.content.Context;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.ConfigEntity;

/**
 * 学习统计：按登录用户、学习类型和学习内容 id 累计获得的金币数和开口（或星星）数，保存在设置表中
 */
public class StatisticsUtil {

    public static void staCoinAndSpeck(Context context, int typeId, int id, int coinNum, int speakOrStar) {
        // Example: typeId 3 and id 42 give the key suffix "_3_42", shared by the coin and speak
        // entries.
        String key = "_" + typeId + "_" + id;
        addUp("app_config_sta_coin" + key, coinNum);
        addUp("app_config_sta_speak" + key, speakOrStar);
    }

    private static void addUp(String configKey, int num) {
        String memberId = AppConfig.getInstance().getAppLoginUserInfo().getMemberid();
        // A null member id is replaced by an empty string, so the lookup and the saved entry still
        // have a user key.
        String userId = memberId == null ? "" : memberId;
        ConfigEntity configEntity = AppConfig.getInstance().findConfigEntity(userId, configKey);
        if (configEntity == null) {
            configEntity = new ConfigEntity();
            configEntity.setUserId(userId);
            configEntity.setConfigKey(configKey);
        }
        configEntity.setIntValue(configEntity.getIntValue() + num);
        AppConfig.getInstance().saveOrUpdateConfigEntity(configEntity);
    }
}
