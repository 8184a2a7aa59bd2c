/*
 * Binds a phone number to a third-party login, whose openid and unionid arrive as intent extras.
 * Edits to the phone and code fields decide which controls are enabled. The get-code button is
 * enabled for a phone matching the 11-digit pattern while no countdown runs, and the bind button
 * once the phone is valid and the code has 4 digits. A successful code request starts a 60 s
 * countdown that keeps get-code disabled. Binding success routes to ImproveBabyInfoActivity when
 * name, birth or sex is missing; otherwise it posts an ActivityFinishEvent, stores the user and
 * opens MainActivity.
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
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.view.home.MainActivity;
import com.dalmezo.aiclass.viewmodel.BindPhoneViewModel;
import com.dalmezo.aiclass.widget.AutoClearEditText;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：绑定手机号码
 */
public class BindPhoneActivity extends BaseActivity implements AutoClearEditText.OnTextChangedListener, View.OnClickListener {
    //view
    private AutoClearEditText mLlAcetPhone, mLlAcetCode;
    private TextView mLlTvGetVcode;
    private ImageView mLlIvLogin;
    //data
    private BindPhoneViewModel mViewModel;
    private CountDownTimerUtil mCountDownTimerUtil;
    /**
     * True from a successful code request until the countdown's onFinish; while set, phone edits
     * do not re-enable the get-code button.
     */
    private boolean mCounting;

    //Activity基本配置，可修改Activity状态栏样式
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_bind_phone, BaseConfig.StatusBarMode.DARK, R.id.bpa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //ViewModel初始化
        mViewModel = initViewModel(BindPhoneViewModel.class);
        //页面UI初始化
        findViewById(R.id.bpa_iv_finish).setOnClickListener(view -> finish());
        mLlAcetPhone = findViewById(R.id.ll_acet_phone);
        mLlAcetCode = findViewById(R.id.ll_acet_code);
        mLlTvGetVcode = findViewById(R.id.ll_tv_get_vcode);
        mLlIvLogin = findViewById(R.id.ll_iv_login);
        mLlTvGetVcode.setOnClickListener(this);
        mLlIvLogin.setOnClickListener(this);
        ((TextView) findViewById(R.id.pil_tv_page_title)).setText("绑定手机号");
        ((TextView) findViewById(R.id.pil_tv_page_info)).setText("根据国家网络安全法要求，需要完成手机绑定才能使用");
        //初始化状态
        mLlIvLogin.setImageResource(R.mipmap.ic_bind_phone_undo);
        // Max length 11 matches the 11 digits the phone pattern requires; the tag tells
        // onTextChanged which field changed.
        mLlAcetPhone.setInputType(InputType.TYPE_CLASS_PHONE).setMaxLength(11).setTag("phone").setOnTextChangedListener(this);
        // With max length 4 and the bind check requiring length >= 4, the code must be exactly 4
        // digits.
        mLlAcetCode.setInputType(InputType.TYPE_CLASS_NUMBER).setMaxLength(4).setTag("vcode").setOnTextChangedListener(this);
        // Runs 60000 ms in 1000 ms ticks; it starts only after a successful code request.
        mCountDownTimerUtil = new CountDownTimerUtil(60000, 1000);
        // Both controls start disabled until onTextChanged sees valid input.
        mLlTvGetVcode.setClickable(false);
        mLlIvLogin.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super.onDestroy so no tick or finish callback touches the views
        // afterwards.
        mCountDownTimerUtil.cancel();
        super.onDestroy();
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // The buz value tells which request this response belongs to; each branch hides the
        // progress dialog shown in onClick.
        if (baseLiveData.getBuz() == BindPhoneViewModel.BUZ_GET_V_CODE) {
            hideProgressDialog();
            if (apiResponse.isResponseOK()) {
                // The countdown starts only on success, while the server message is toasted in
                // both cases.
                mCounting = true;
                mCountDownTimerUtil.start();
                // Moves focus to the code field so the user can type the received code directly.
                mLlAcetCode.getEditText().setFocusable(true);
                mLlAcetCode.getEditText().setFocusableInTouchMode(true);
                mLlAcetCode.getEditText().requestFocus();
            }
            Toastt.tShort(this, apiResponse.getMessage());
        } else if (baseLiveData.getBuz() == BindPhoneViewModel.BUZ_BIND_PHONE) {
            hideProgressDialog();
            if (apiResponse.isResponseOK()) {
                UserEntity userEntity = apiResponse.getDataTEntity("data", UserEntity.class);
                // An incomplete profile sends the user to fill it in, with the entity as the
                // extra; user info is not stored on this path.
                if (TextUtils.isEmpty(userEntity.getName()) || TextUtils.isEmpty(userEntity.getBirth())
                        || TextUtils.isEmpty(userEntity.getSex())) {
                    Intent intent = new Intent(this, ImproveBabyInfoActivity.class);
                    intent.putExtra("user", userEntity);
                    startActivity(intent);
                } else {
                    //登录成功，控制销毁全部页面，仅保留MainActiivity页面
                    EventBus.getDefault().post(new ActivityFinishEvent("LoginActivity"));
                    // User info is stored before MainActivity starts, so it is in place when that
                    // screen opens.
                    AppConfig.getInstance().updateAppUserInfo(userEntity);
                    startActivity(new Intent(this, MainActivity.class));
                }
                // Finishes on both success paths; on failure the user stays here with the message
                // shown.
                finish();
            } else {
                Toastt.tShort(this, apiResponse.getMessage());
            }
        }
    }

    @Override
    public void onTextChanged(String ivTag, Editable editable) {
        if (ivTag.equals("phone") && !mCounting) {
            // The pattern needs 1, then a digit 3 to 9, then nine more digits: 13900000000
            // matches, while 12900000000 fails on its second digit.
            if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$")) {
                mLlTvGetVcode.setClickable(true);
                mLlTvGetVcode.setTextColor(Color.parseColor("#FFD80D"));
            } else {
                mLlTvGetVcode.setClickable(false);
                mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
            }
        }
        // Evaluated on every edit of either field, whatever the countdown state, so the bind
        // button tracks both inputs.
        if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && !TextUtils.isEmpty(mLlAcetCode.getTextString())
                && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$") && mLlAcetCode.getTextString().length() >= 4) {
            mLlIvLogin.setClickable(true);
            mLlIvLogin.setImageResource(R.mipmap.ic_bind_phone_do);
        } else {
            mLlIvLogin.setClickable(false);
            mLlIvLogin.setImageResource(R.mipmap.ic_bind_phone_undo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_iv_login:
                //绑定手机
                showProgressDialog();
                // getStringExtra yields null for a missing extra, so the caller must supply openid
                // and unionid.
                mViewModel.httpBindPhone(getIntent().getStringExtra("openid"), getIntent().getStringExtra("unionid"),
                        mLlAcetPhone.getTextString(), mLlAcetCode.getTextString(), AppConfig.getInstance().getDeviceEntity().getDeviceFullName());
                break;
            case R.id.ll_tv_get_vcode:
                //获取验证码
                if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$")) {
                    showProgressDialog();
                    mViewModel.httpGetVCode(mLlAcetPhone.getTextString());
                }
                break;
        }
    }

    /**
     * Inner class so its callbacks can update the get-code view and mCounting of the enclosing
     * activity.
     */
    class CountDownTimerUtil extends CountDownTimer {

        public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            mLlTvGetVcode.setClickable(false);
            // Remaining milliseconds are floored to seconds by integer division, e.g. 59400 ms
            // shows "59s".
            mLlTvGetVcode.setText(l / 1000 + "s");
            mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
        }

        @Override
        public void onFinish() {
            // Re-evaluates the phone here because onTextChanged skipped the get-code button while
            // the countdown ran.
            mCounting = false;
            mLlTvGetVcode.setText("获取验证码");
            if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$")) {
                mLlTvGetVcode.setClickable(true);
                mLlTvGetVcode.setTextColor(Color.parseColor("#FFD80D"));
            } else {
                mLlTvGetVcode.setClickable(false);
                mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
            }

        }
    }

}
