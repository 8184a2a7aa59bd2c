/*
 * Shows whether a payment succeeded, based on the boolean "result" extra set by the caller (false
 * if it is missing). It also sends a request with the login token. When a BUZ_GET_HOME reply
 * carrying a "user" object arrives, that object is parsed with Gson and stored as the app's user
 * info. Closing the page uses an exit-toward-top transition.
 */
package com.dalmezo.aiclass.view.goods;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.viewmodel.MainViewModel;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 支付结果页面
 */
public class PayResultActivity extends BaseActivity {

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_pay_result, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MainViewModel mViewModel = initViewModel(MainViewModel.class);

        BaseTitleView titleView = findViewById(R.id.pra_btv_title);
        resetStatusBarHeight(titleView.getStatusBarView());
        titleView.setTitleText("支付结果")
                .setOnTitleLeftIconClickListener(this::finish);

        ImageView resultImageView = findViewById(R.id.pra_iv_result_img);
        TextView resultTextView = findViewById(R.id.pra_tv_result_txt);

        // The request is sent before the result is drawn; its reply is handled later in onChanged.
        mViewModel.httpGetCourseList(AppConfig.getLoginUserToken());

        if (getIntent().getBooleanExtra("result", false)) {
            resultImageView.setImageResource(R.mipmap.ic_pay_success);
            resultTextView.setText("支付成功");
        } else {
            resultImageView.setImageResource(R.mipmap.ic_pay_failure);
            resultTextView.setText("支付失败");
        }
    }

    @Override
    public void onChanged(@Nullable BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        // Only BUZ_GET_HOME replies are used; any other business code is ignored here.
        if (baseLiveData.getBuz() == MainViewModel.BUZ_GET_HOME) {
            ApiResponse apiResponse = baseLiveData.getAPiResponse();
            if (apiResponse.isResponseOK()) {
                JSONObject respObj = apiResponse.getJSONData();
                Gson gson  = new Gson();

                // optJSONObject gives null when "user" is absent or is not an object, so the
                // stored user info is replaced only when the server sends one.
                JSONObject tJsonObject = respObj.optJSONObject("user");
                if (tJsonObject != null){
                    UserEntity userEntity = gson.fromJson(tJsonObject.toString(), UserEntity.class);
                    AppConfig.getInstance().updateAppUserInfo(userEntity);
                }
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // This must follow super.finish() to replace the default close animation: the screen
        // underneath appears without animation while this one exits toward the top.
        overridePendingTransition(R.anim.anim_activity_trans_not_ani, R.anim.anim_activity_trans_exit_from_top);
    }
}
