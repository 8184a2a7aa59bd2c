package com.dalmezo.core.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.viewmodel.BaseViewModel;
import com.dalmezo.core.widget.LoadingDialog;

/**
 * Screens draw under a transparent status bar; the config's spacer view (or the one a screen passes
 * to resetStatusBarHeight) keeps the content below it.
 */
public abstract class BaseActivity extends AppCompatActivity implements Observer<BaseLiveData> {

    private LoadingDialog mLoadingDialog;

    /**
     * The layout, status bar mode and spacer applied in onCreate; null when the screen sets its
     * content itself.
     */
    public abstract BaseConfig getActivityBaseConfig();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseConfig config = getActivityBaseConfig();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (config != null && config.getStatusBarMode() == BaseConfig.StatusBarMode.DARK) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(flags);
        if (config == null) {
            return;
        }
        setContentView(config.getLayoutId());
        if (config.getStatusBarViewId() != 0) {
            resetStatusBarHeight(findViewById(config.getStatusBarViewId()));
        }
    }

    /**
     * Gets the view model for this screen and observes its liveData, so results arrive in onChanged.
     */
    protected <T extends BaseViewModel> T initViewModel(Class<T> cls) {
        T viewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(cls);
        viewModel.liveData.observe(this, this);
        return viewModel;
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
    }

    /**
     * Sets the view's height to the system status bar's.
     */
    protected void resetStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
        view.setLayoutParams(params);
    }

    protected void showProgressDialog() {
        showProgressDialog("处理中...", true);
    }

    protected void showProgressDialog(String msg, boolean cancelable) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage(msg);
        mLoadingDialog.setCancelable(cancelable);
        mLoadingDialog.show();
    }

    protected void hideProgressDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
