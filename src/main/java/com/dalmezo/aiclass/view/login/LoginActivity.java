/*
 * Signs the user in with a phone number plus SMS code, or through WeChat authorization, then
 * routes by what the returned account lacks. Text callbacks from both fields enable the code
 * button and the login button only while the inputs are valid. A 60-second countdown locks the
 * code button after a successful send. WeChat results arrive as an EventBus event and trigger a
 * server login, and their ids are kept for a later bind step.
 */
package com.dalmezo.aiclass.view.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ActivityFinishEvent;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.opensdk.WXOpenAPI;
import com.dalmezo.aiclass.opensdk.auth.AuthResultEvent;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.viewmodel.LoginViewModel;
import com.dalmezo.aiclass.widget.AutoClearEditText;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description：登录：手机号 + 验证码，或微信登录
 */
public class LoginActivity extends BaseActivity implements AutoClearEditText.OnTextChangedListener, View.OnClickListener {
    //view
    private AutoClearEditText mLlAcetPhone, mLlAcetCode;
    private TextView mLlTvGetVcode;
    private ImageView mLlIvLogin;
    //data
    private LoginViewModel mViewModel;
    private CountDownTimerUtil mCountDownTimerUtil;
    /**
     * True while the countdown runs; it stops phone edits from re-enabling the code button.
     */
    private boolean mCounting;
    /**
     * Kept from the last successful WeChat authorization so an account without a phone can be
     * passed to the binding screen.
     */
    private String mWxOpenid, mWxUnionid;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_login, BaseConfig.StatusBarMode.DARK, R.id.la_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = initViewModel(LoginViewModel.class);
        // BindPhoneActivity and ImproveBabyInfoActivity close this screen once the user is signed in.
        EventBus.getDefault().register(this);
        mLlAcetPhone = findViewById(R.id.ll_acet_phone);
        mLlAcetCode = findViewById(R.id.ll_acet_code);
        mLlTvGetVcode = findViewById(R.id.ll_tv_get_vcode);
        mLlIvLogin = findViewById(R.id.ll_iv_login);
        mLlTvGetVcode.setOnClickListener(this);
        mLlIvLogin.setOnClickListener(this);
        findViewById(R.id.la_tv_wx_login).setOnClickListener(this);
        ((TextView) findViewById(R.id.pil_tv_page_title)).setText("手机号登录");
        ((TextView) findViewById(R.id.pil_tv_page_info)).setText("未注册的手机号验证后自动创建账号");
        // Both buttons start disabled, with the greyed login image, until the inputs become valid.
        mLlIvLogin.setImageResource(R.mipmap.ic_bind_phone_undo);
        // These tags are the ivTag values that onTextChanged tells apart.
        mLlAcetPhone.setInputType(InputType.TYPE_CLASS_PHONE).setMaxLength(11).setTag("phone").setOnTextChangedListener(this);
        mLlAcetCode.setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(4).setTag("vcode").setOnTextChangedListener(this);
        // Counts 60 seconds in one-second ticks.
        mCountDownTimerUtil = new CountDownTimerUtil(60000, 1000);
        mLlTvGetVcode.setClickable(false);
        mLlIvLogin.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching views after the screen is destroyed.
        mCountDownTimerUtil.cancel();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ActivityFinishEvent event) {
        // Other screens close this one by posting its class name as a plain string, so the string
        // must match exactly.
        if (event.getActivityName().equals("LoginActivity")) {
            finish();
        }
    }

    //微信授权结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AuthResultEvent event) {
        // Only code 0 proceeds; other results are ignored here without a message.
        if (event.getCode() == 0) {
            mWxOpenid = event.getOpenid();
            mWxUnionid = event.getUnionid();
            showProgressDialog();
            mViewModel.httpDoLoginByWX(event.getOpenid(), event.getUnionid(), AppConfig.getInstance().getDeviceEntity().getDeviceFullName());
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        // Hidden for every reply, because each request showed it first.
        hideProgressDialog();
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if (baseLiveData.getBuz() == LoginViewModel.BUZ_GET_V_CODE) {
            // Only a successful send starts the countdown and focuses the code field; the server
            // message is toasted either way.
            if (apiResponse.isResponseOK()) {
                mCounting = true;
                mCountDownTimerUtil.start();
                mLlAcetCode.getEditText().requestFocus();
            }
            Toastt.tShort(this, apiResponse.getMessage());
        } else if (apiResponse.isResponseOK()) {
            // Every successful reply other than the code request is handled as a login result
            // carrying the user.
            UserEntity userEntity = apiResponse.getDataTEntity("data", UserEntity.class);
            // A WeChat login with no phone goes to binding first; the phone check is skipped for
            // phone logins.
            if (baseLiveData.getBuz() == LoginViewModel.BUZ_LOGIN_WX && TextUtils.isEmpty(userEntity.getPhone())) {
                // 微信账号未绑定手机号，先绑定
                Intent intent = new Intent(this, BindPhoneActivity.class);
                intent.putExtra("openid", mWxOpenid);
                intent.putExtra("unionid", mWxUnionid);
                startActivity(intent);
            } else if (TextUtils.isEmpty(userEntity.getName()) || TextUtils.isEmpty(userEntity.getBirth())
                    || TextUtils.isEmpty(userEntity.getSex())) {
                // 资料不全先完善，完善后由 ImproveBabyInfoActivity 关闭本页
                Intent intent = new Intent(this, ImproveBabyInfoActivity.class);
                intent.putExtra("user", userEntity);
                // The user is handed over here without being saved.
                startActivity(intent);
            } else {
                // Only a complete profile is saved as the login user before opening the home
                // screen and closing this one.
                AppConfig.getInstance().updateAppUserInfo(userEntity);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        } else {
            Toastt.tShort(this, apiResponse.getMessage());
        }
    }

    private boolean isPhoneOk() {
        // Example: 13812345678 matches; 12812345678 fails because the second digit must be 3 to 9,
        // and any length other than 11 fails.
        return mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$");
    }

    @Override
    public void onTextChanged(String ivTag, Editable editable) {
        // During the countdown the timer owns the code button and rechecks the phone in onFinish.
        if (ivTag.equals("phone") && !mCounting) {
            mLlTvGetVcode.setClickable(isPhoneOk());
            mLlTvGetVcode.setTextColor(Color.parseColor(isPhoneOk() ? "#FFD80D" : "#DADCE0"));
        }
        // Login needs a valid phone and four code characters, rechecked after edits in either
        // field.
        boolean canLogin = isPhoneOk() && mLlAcetCode.getTextString().length() >= 4;
        mLlIvLogin.setClickable(canLogin);
        mLlIvLogin.setImageResource(canLogin ? R.mipmap.ic_bind_phone_do : R.mipmap.ic_bind_phone_undo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_iv_login:
                showProgressDialog();
                mViewModel.httpDoLogin(mLlAcetPhone.getTextString(), mLlAcetCode.getTextString(),
                        AppConfig.getInstance().getDeviceEntity().getDeviceFullName());
                break;
            case R.id.ll_tv_get_vcode:
                if (isPhoneOk()) {
                    showProgressDialog();
                    mViewModel.httpGetVCode(mLlAcetPhone.getTextString());
                }
                break;
            case R.id.la_tv_wx_login:
                // Starts WeChat authorization; the result returns as an AuthResultEvent.
                new WXOpenAPI(this).login();
                break;
        }
    }

    class CountDownTimerUtil extends CountDownTimer {

        public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mLlTvGetVcode.setClickable(false);
            // Shows whole seconds left; 42,500 ms remaining displays "42s".
            mLlTvGetVcode.setText(l / 1000 + "s");
            mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
        }

        @Override
        public void onFinish() {
            // The flag is cleared first so that phone edits manage the button again; the button is
            // then enabled only if the current phone is valid.
            mCounting = false;
            mLlTvGetVcode.setText("获取验证码");
            mLlTvGetVcode.setClickable(isPhoneOk());
            mLlTvGetVcode.setTextColor(Color.parseColor(isPhoneOk() ? "#FFD80D" : "#DADCE0"));
        }
    }

}
