package com.dalmezo.aiclass.view.wode;

import android.os.Bundle;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.widget.BaseTitleView;

import java.util.Calendar;

/**
 * 关于我们 模块
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_about_us, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //标题栏
        BaseTitleView mAuaBtvTitle = findViewById(R.id.aua_btv_title);
        // The title's status-bar view is handed to the base class so its height can be adjusted
        // before the page is shown.
        resetStatusBarHeight(mAuaBtvTitle.getStatusBarView());
        mAuaBtvTitle.setOnTitleLeftIconClickListener(this::finish);

        TextView mAuaTvVersionName = findViewById(R.id.aua_tv_version_name);
        TextView mAuaTvCopyright = findViewById(R.id.aua_tv_copyright);

        //获取App当前版本，显示版本信息
        mAuaTvVersionName.setText(AppConfig.getInstance().getAppVersionName());

        //显示版权信息
        mAuaTvCopyright.setText("Copyright©2017-" + Calendar.getInstance().get(Calendar.YEAR) + "\n示例科技-版权所有");
    }
}
