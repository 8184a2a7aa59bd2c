/*
 * A settings screen whose rows, for logout, cache clearing, version, agreement, privacy and about,
 * all go through onClick. On open it sends a silent version request with an empty tag. Results
 * arrive in onChanged, which stores the AppVersionEntity and marks the version row when
 * AppVersionUtil reports an update. It shows a dialog or toast only for the tag "show_dialog". The
 * version row reuses the stored entity when one exists and otherwise asks again with that tag. The
 * logout and clear-cache confirmations are built once in setupDialog and shown on demand.
 */
package com.dalmezo.aiclass.view.wode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.AppVersionEntity;
import com.dalmezo.aiclass.util.AppVersionUtil;
import com.dalmezo.aiclass.util.DataCleanManager;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.view.login.LoginActivity;
import com.dalmezo.aiclass.view.web.WebActivity;
import com.dalmezo.aiclass.viewmodel.SettingViewModel;
import com.dalmezo.aiclass.widget.AppUpdateDialog;
import com.dalmezo.aiclass.widget.SimpleMenuView;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.dalmezo.core.widget.SimpleBottomDialog;
import com.dalmezo.core.widget.ToastDialog;

/**
 * App使用设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, AppUpdateDialog.OnAppUpdateNowListener {

    private SimpleMenuView mAppVersion, mCacheClear;
    private SimpleBottomDialog mLogoutDialog, mClearCacheDialog;
    private SettingViewModel mViewModel;
    private AppUpdateDialog mAppUpdateDialog;
    private ToastDialog mToastDialog;

    /**
     * This is assigned only on a successful response, so it stays null, or keeps its last value,
     * after failures; onClick checks it before asking the server again.
     */
    private AppVersionEntity mAppVersionEntity;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_setting, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //标题栏
        BaseTitleView saBtvTitle = findViewById(R.id.sa_btv_title);
        resetStatusBarHeight(saBtvTitle.getStatusBarView());
        saBtvTitle.setOnTitleLeftIconClickListener(this::finish);

        //初始化 ViewModel
        mViewModel = initViewModel(SettingViewModel.class);

        //退出登录
        findViewById(R.id.sa_tv_logout).setOnClickListener(this);

        //清除缓存
        mCacheClear = findViewById(R.id.sa_smv_cache);
        mCacheClear.setOnClickListener(this);

        //版本更新
        mAppVersion = findViewById(R.id.sa_smv_version);
        mAppVersion.setOnClickListener(this);

        //用户协议
        findViewById(R.id.sa_smv_agreement).setOnClickListener(this);

        //隐私协议
        findViewById(R.id.sa_smv_privacy).setOnClickListener(this);

        //关于我们
        findViewById(R.id.sa_smv_about_us).setOnClickListener(this);

        //版本更新 Dialog
        mAppUpdateDialog = findViewById(R.id.sa_aud_update);
        mAppUpdateDialog.setOnAppUpdateNowListener(this);

        mToastDialog = new ToastDialog(this);

        //执行更新检查
        mViewModel.httpGetNewVersion(AppConfig.getLoginUserToken(), "");

        //设置信息
        setData();

        //初始化一些弹窗
        setupDialog();
    }

    @Override
    public void onChanged(BaseLiveData liveData) {
        super.onChanged(liveData);

        ApiResponse response = liveData.getAPiResponse();

        // Every result is treated as a version check; no business id is compared here.
        if (response.isResponseOK()) {
            mAppVersionEntity = response.getDataTEntity("data", AppVersionEntity.class);

            if (mAppVersionEntity != null && !TextUtils.isEmpty(mAppVersionEntity.getVersion())) {
                // AppVersionUtil.needUpdate decides from the installed version name and the
                // server's version string.
                if (AppVersionUtil.needUpdate(AppConfig.getInstance().getAppVersionName(), mAppVersionEntity.getVersion())) {
                    mAppVersion.setMenuImgInfo(R.mipmap.ic_app_version_new);

                    //如果需要更新版本，
                    if (liveData.getTag().equals("show_dialog"))
                        mAppUpdateDialog.setUpdateInfo(mAppVersionEntity).show();
                } else {
                    if (liveData.getTag().equals("show_dialog"))
                        Toastt.tShort(this, "当前已为最新版本");
                }
            } else {
                if (liveData.getTag().equals("show_dialog"))
                    Toastt.tShort(this, "当前已为最新版本");
            }
        } else {
            // A failed check leaves mAppVersionEntity unchanged and reports a problem only when
            // the user asked.
            if (liveData.getTag().equals("show_dialog"))
                Toastt.tShort(this, "无法获取版本信息");
        }
    }

    /**
     * 点击「立即更新」，执行更新操作
     */
    @Override
    public void onAppUpdateNow(String downloadUrl) {
        // An empty link is ignored. If no app can open the link, a message says so.
        if (TextUtils.isEmpty(downloadUrl)) return;

        try {
            // ACTION_VIEW hands the link to another app, and startActivity throws when no app can
            // open it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(downloadUrl));
            startActivity(intent);
        } catch (Exception e) {
            Toastt.tShort(this, "未找到可打开下载链接的应用");
        }
    }

    /*
     * 设置信息
     * */
    private void setData() {
        /*
         * 版本信息
         * */
        mAppVersion.setMenuValue("v" + AppConfig.getInstance().getAppVersionName());

        /*
         * 清空缓存
         * */
        try {
            // getTotalCacheSize returns display text. Any exception shows "0M", the same text the
            // clear dialog treats as nothing to clear.
            mCacheClear.setMenuValue(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            mCacheClear.setMenuValue("0M");
        }
    }

    /*
     * 设置弹窗
     * */
    private void setupDialog() {
        /*
         * 退出登录提示
         * */
        mLogoutDialog = new SimpleBottomDialog(this)
                .setTitle("确定退出当前账号吗?").setPositiveClickedAotuDismiss(true)
                .setPositiveText("确定").setNegativeText("取消").setPositiveClickListener(() -> {
                    // The stored user is cleared first. NEW_TASK with CLEAR_TASK then empties the
                    // task, so pressing back from LoginActivity cannot return to this screen.
                    AppConfig.getInstance().appUserLogout();
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                });

        mClearCacheDialog = new SimpleBottomDialog(this)
                .setTitle("确认要清除缓存数据?").setPositiveClickedAotuDismiss(true)
                .setPositiveText("确定").setNegativeText("取消").setPositiveClickListener(() -> {
                    // "0M" means there is nothing to clear, so confirming in that case does
                    // nothing.
                    if (!"0M".equals(mCacheClear.getMenuValue())) {
                        showProgressDialog("正在清理中...", false);
                        try {
                            DataCleanManager.clearAllCache(this);
                        } catch (Exception e) {
                            // On failure setData recomputes the size, so the row shows whatever
                            // cache remains.
                            hideProgressDialog();
                            setData();
                            Toastt.tShort(this, "清理失败");
                            return;
                        }

                        // Success appears after a fixed 4-second delay however long clearing took,
                        // and the row is set to "0M" without measuring again.
                        new Handler().postDelayed(() -> {
                            mCacheClear.setMenuValue("0M");
                            hideProgressDialog();
                            mToastDialog.showSuccess("清理成功");
                        }, 4000);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sa_tv_logout) {
            /*
             * 退出登录
             * */
            mLogoutDialog.show();
        } else if (v.getId() == R.id.sa_smv_agreement) {
            Intent intent = new Intent(this, WebActivity.class);
            // The agreement and privacy pages open in WebActivity through its "url" extra.
            intent.putExtra("url", "http://download.app-host.example/APP/Declaration/AICourse/user-agreement.html");
            startActivity(intent);
        } else if (v.getId() == R.id.sa_smv_privacy) {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", "http://download.app-host.example/APP/Declaration/AICourse/privacy-policy.html");
            startActivity(intent);
        } else if (v.getId() == R.id.sa_smv_about_us) {
            /*
             * 关于我们
             * */
            startActivity(new Intent(this, AboutUsActivity.class));
        } else if (v.getId() == R.id.sa_smv_cache) {
            /*
             * 清空缓存
             * */
            mClearCacheDialog.show();
        } else if (v.getId() == R.id.sa_smv_version) {
            /*
             * App版本检查
             * */

            if (mAppVersionEntity != null && !TextUtils.isEmpty(mAppVersionEntity.getVersion())) {
                if (AppVersionUtil.needUpdate(AppConfig.getInstance().getAppVersionName(), mAppVersionEntity.getVersion())) {
                    mAppUpdateDialog.setUpdateInfo(mAppVersionEntity).show();
                } else {
                    Toastt.tShort(this, "当前已为最新版本");
                }
            } else {
                mViewModel.httpGetNewVersion(AppConfig.getLoginUserToken(), "show_dialog");
            }
        }
    }
}
