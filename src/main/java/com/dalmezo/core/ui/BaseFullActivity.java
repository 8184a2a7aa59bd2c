package com.dalmezo.core.ui;

import com.dalmezo.core.config.BaseConfig;

/**
 * For full-screen pages that call setContentView themselves: content runs under the transparent
 * status bar and there is no base config.
 */
public abstract class BaseFullActivity extends BaseActivity {

    @Override
    public BaseConfig getActivityBaseConfig() {
        return null;
    }
}
