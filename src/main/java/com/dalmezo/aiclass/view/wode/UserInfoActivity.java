package com.dalmezo.aiclass.view.wode;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;

/**
 * 个人资料 模块
 */
public class UserInfoActivity extends BaseActivity {

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_user_info, BaseConfig.StatusBarMode.DARK);
    }
}
