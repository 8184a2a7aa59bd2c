/*
 * Shows an update prompt as an overlay inside the layout, which callers reveal with show() after
 * passing version data to setUpdateInfo. The version entity sets the prompt text and decides
 * whether the prompt can be dismissed. The update button hands the APK URL to the registered
 * listener, and a forced update keeps the overlay on screen.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.model.AppVersionEntity;

public class AppUpdateDialog extends FrameLayout implements View.OnClickListener {
    private TextView mUpdateInfo;
    private ImageView mUpdateNextTime;
    /**
     * Holds the last non-null entity given to setUpdateInfo. While it is still null, the update
     * button reports an empty URL and always hides the overlay.
     */
    private AppVersionEntity mAppVersionEntity;

    private OnAppUpdateNowListener mOnAppUpdateNowListener;

    public AppUpdateDialog(Context context) {
        super(context);
        initView();
    }

    public AppUpdateDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppUpdateDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public AppUpdateDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor ends here, so the inflated children exist before any setter is called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_update, this, true);

        mUpdateInfo = findViewById(R.id.aud_tv_title);
        mUpdateNextTime = findViewById(R.id.aud_tv_next);

        // The backdrop's id falls to the default branch in onClick, so a tap on it does nothing
        // but is consumed instead of reaching views behind the overlay.
        findViewById(R.id.aud_v_bg).setOnClickListener(this);
        findViewById(R.id.aud_tv_go).setOnClickListener(this);
        mUpdateInfo.setText("发现新版本，为了保证您更好的使用体验，建议立即更新");
        mUpdateNextTime.setOnClickListener(this);
    }

    /**
     * A null entity changes nothing, and an empty version keeps the default text. Returns this for
     * chaining, e.g. setUpdateInfo(v).show().
     */
    public AppUpdateDialog setUpdateInfo(AppVersionEntity appVersionEntity) {
        if (appVersionEntity != null) {
            mAppVersionEntity = appVersionEntity;
            if (!TextUtils.isEmpty(appVersionEntity.getVersion())) {
                mUpdateInfo.setText("发现新版本v" + appVersionEntity.getVersion() + "，为了保证您更好的使用体验，建议立即更新");
            }
            if (appVersionEntity.isForceupdate()) {//是否强制更新
                // A forced update removes the dismiss control, and nothing here makes it visible
                // again, so this instance can no longer be dismissed that way.
                mUpdateNextTime.setVisibility(GONE);
            }
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aud_tv_go:
                // The listener is told first. The overlay then hides unless the update is forced.
                if (mAppVersionEntity != null) {
                    mOnAppUpdateNowListener.onAppUpdateNow(mAppVersionEntity.getApkurl());
                } else {
                    mOnAppUpdateNowListener.onAppUpdateNow("");
                }
                if (mAppVersionEntity != null) {
                    if (!mAppVersionEntity.isForceupdate()) {
                        hide();
                    }
                } else {
                    hide();
                }
                break;
            case R.id.aud_tv_next:
                hide();
                break;
            default:
                break;
        }
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setOnAppUpdateNowListener(OnAppUpdateNowListener onAppUpdateNowListener) {
        mOnAppUpdateNowListener = onAppUpdateNowListener;
    }

    public interface OnAppUpdateNowListener {
        void onAppUpdateNow(String url);
    }
}
