/*
 * Reads and writes the VIP flag on the stored login user; an update writes the whole user entity
 * back through the app config.
 */
package com.dalmezo.aiclass.util;

import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;

/**
 * 会员状态保存在登录用户的 vipStatus 中，1 为会员
 */
public class VipUtil {

    public static boolean isVip() {
        return AppConfig.getInstance().getAppLoginUserInfo().getVipStatus() == 1;
    }

    public static void updateVipStatus(int vipStatus) {
        UserEntity userEntity = AppConfig.getInstance().getAppLoginUserInfo();
        userEntity.setVipStatus(vipStatus);
        AppConfig.getInstance().updateAppUserInfo(userEntity);
    }
}
