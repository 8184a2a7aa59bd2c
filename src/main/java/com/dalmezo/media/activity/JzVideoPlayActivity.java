/*
 * Screen that only supplies the base activity with its layout, a dark status-bar mode and the
 * status-bar view id; onCreate adds nothing to the base setup.
 */
package com.dalmezo.media.activity;

import android.os.Bundle;

import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.media.R;

public class JzVideoPlayActivity extends BaseActivity {



    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_jz_video_play, BaseConfig.StatusBarMode.DARK, R.id.jvcpa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

}
