/*
 * Splash screen that requests five runtime permissions on start and then routes the user. Whether
 * they are granted or denied, a message is posted to MyHandler one second later, and the handler
 * calls startApp at most once. startApp checks for an AppGuideEntity row for the current version
 * name: if one exists it opens MainActivity or LoginActivity by login state, otherwise
 * AppGuideActivity, and then finishes.
 */
package com.dalmezo.aiclass.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.AppGuideEntity;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.yanzhenjie.permission.AndPermission;

import java.lang.ref.WeakReference;

import org.litepal.crud.DataSupport;

/**
 * Description:App进入后启动页，设置App初始化请求权限相关操作。
 */
public class AppSplashActivity extends BaseActivity {
    //handler控制
    private MyHandler mMyHandler;
    /**
     * Set on the first startApp call so any later call returns at once and no second screen is
     * started.
     */
    private boolean _temp_start = false;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_splash, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMyHandler = new MyHandler(this);
        getPermission();
    }

    //获取权限
    private void getPermission() {
        AndPermission.with(this)
                .permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale((context, data, executor) -> executor.execute())
                .onGranted(data -> mMyHandler.sendEmptyMessageDelayed(0, 1000))
                .onDenied(data -> mMyHandler.sendEmptyMessageDelayed(0, 1000))
                .start();
    }

    //当前版本未展示过引导页时进入引导页，否则进入登录页或首页
    private void startApp() {
        if (_temp_start) {
            return;
        }
        _temp_start = true;
        if (DataSupport.where("appVersion = ?", AppConfig.getInstance().getAppVersionName()).count(AppGuideEntity.class) > 0) {
            startActivity(new Intent(this, AppConfig.getInstance().isAppUserLogin() ? MainActivity.class : LoginActivity.class));
        } else {
            startActivity(new Intent(this, AppGuideActivity.class));
        }
        finish();
    }

    private static class MyHandler extends Handler {
        /**
         * Weak, so a pending delayed message does not keep a destroyed activity alive; if the
         * activity has been collected, the message does nothing.
         */
        private final WeakReference<AppSplashActivity> activityWeakReference;
        private boolean handle;

        public MyHandler(AppSplashActivity activity) {
            this.activityWeakReference = new WeakReference<>(activity);
            this.handle = false;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (!handle) {
                AppSplashActivity activity = activityWeakReference.get();
                if (activity != null) {
                    activity.startApp();
                }
                // Set even when the activity was gone, so any later message is ignored.
                handle = true;
            }
        }
    }

}
