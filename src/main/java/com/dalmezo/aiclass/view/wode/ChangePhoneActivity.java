/*
 * Lets the current user change their bound phone number by requesting a 4-digit verification code
 * and submitting it with the new number. Each edit in either field calls onTextChanged. That
 * method enables the get-code link for a valid number, and the confirm button only when the number
 * is valid and the code is complete. Clicks call UserInfoViewModel, and its results come back
 * through onChanged, told apart by business id. A successful code request starts a 60-second
 * countdown that holds the link disabled through mCounting. A successful update stores the new
 * phone and finishes with RESULT_OK.
 */
package com.dalmezo.aiclass.view.wode;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.UserInfoViewModel;
import com.dalmezo.aiclass.widget.AutoClearEditText;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;

public class ChangePhoneActivity extends BaseActivity implements AutoClearEditText.OnTextChangedListener, View.OnClickListener {

    private UserInfoViewModel mViewModel;
    private AutoClearEditText mLlAcetPhone;
    private AutoClearEditText mLlAcetCode;
    private TextView mLlTvGetVcode;
    private ImageView mLlIvLogin;
    private CountDownTimerUtil mCountDownTimerUtil;
    /**
     * True from a successful code request until the countdown's onFinish; while it is set, phone
     * edits cannot re-enable the get-code link.
     */
    private boolean mCounting;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_bind_phone, BaseConfig.StatusBarMode.DARK, R.id.bpa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = initViewModel(UserInfoViewModel.class);

        findViewById(R.id.bpa_iv_finish).setOnClickListener(v -> finish());

        //内容区
        mLlAcetPhone = findViewById(R.id.ll_acet_phone);
        mLlAcetCode = findViewById(R.id.ll_acet_code);
        mLlTvGetVcode = findViewById(R.id.ll_tv_get_vcode);
        mLlIvLogin = findViewById(R.id.ll_iv_login);

        mLlTvGetVcode.setOnClickListener(this);
        mLlIvLogin.setOnClickListener(this);

        //内容区文本信息
        TextView plbTvPageTitle = findViewById(R.id.pil_tv_page_title);
        plbTvPageTitle.setText("修改手机号");
        TextView plbTvPageInfo = findViewById(R.id.pil_tv_page_info);
        plbTvPageInfo.setText("修改成功后，可通过新手机号登录");
        mLlIvLogin.setImageResource(R.mipmap.ic_btn_ok_un);

        mLlAcetPhone.setInputType(EditorInfo.TYPE_CLASS_PHONE).setMaxLength(11).setTag("phone").setOnTextChangedListener(this);
        // The code field takes at most 4 digits, which matches the length check that enables the
        // confirm button.
        mLlAcetCode.setInputType(EditorInfo.TYPE_CLASS_NUMBER).setMaxLength(4).setTag("vcode").setOnTextChangedListener(this);

        //初始化验证码获取计时器
        mCountDownTimerUtil = new CountDownTimerUtil(60 * 1000, 1000);

        // setOnClickListener makes a view clickable, so these calls must come after the listeners
        // are set above or both actions would start enabled; only onTextChanged and onFinish turn
        // them back on.
        mLlTvGetVcode.setClickable(false);
        mLlIvLogin.setClickable(false);
    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimerUtil != null) {
            // Cancelling stops onTick and onFinish from updating views after the activity is
            // destroyed.
            mCountDownTimerUtil.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onChanged(BaseLiveData liveData) {
        super.onChanged(liveData);
        ApiResponse response = liveData.getAPiResponse();

        if (liveData.getBuz() == mViewModel.BUZ_GET_V_CODE) {
            // Both branches close the progress dialog that onClick opened before sending the
            // request.
            hideProgressDialog();
            if (response.isResponseOK()) {
                mCounting = true;
                mCountDownTimerUtil.start();
                // Focus moves to the code field so the user can type the received code straight
                // away.
                mLlAcetCode.getEditText().setFocusable(true);
                mLlAcetCode.getEditText().setFocusableInTouchMode(true);
                mLlAcetCode.getEditText().requestFocus();
            }
            // The server message is toasted whether the request succeeded or failed.
            Toastt.tShort(this, response.getMessage());
        } else if (liveData.getBuz() == mViewModel.BUZ_UPDATE_PHONE) {
            hideProgressDialog();
            if (response.isResponseOK()) {
                Toastt.tShort(this, "手机号修改成功");

                //修改本地持久化数据
                UserEntity userEntity = AppConfig.getInstance().getAppLoginUserInfo();
                // The tag carried by this result is written as the user's new phone before the
                // stored user is saved back.
                userEntity.setPhone(liveData.getTag());
                AppConfig.getInstance().updateAppUserInfo(userEntity);

                //告知上级页面
                setResult(RESULT_OK);

                //结束当前页面
                finish();
            } else {
                Toastt.tShort(this, response.getMessage());
            }
        }
    }

    @Override
    public void onTextChanged(String tag, Editable s) {
        // Only phone edits re-evaluate the get-code link, and never while a countdown is running.
        if (tag.equals("phone") && !mCounting) {
            // The pattern needs 11 digits starting with 1 and then 3-9; for example 13812345678
            // passes, while 12812345678 fails on the second digit.
            if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$")) {
                mLlTvGetVcode.setClickable(true);
                mLlTvGetVcode.setTextColor(Color.parseColor("#FFD80D"));
            } else {
                mLlTvGetVcode.setClickable(false);
                mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
            }
        }

        // This check runs after edits in either field. Confirm is enabled only for a matching
        // phone and a code of at least 4 characters, which the 4-character limit makes exactly 4.
        if (TextUtils.isEmpty(mLlAcetPhone.getTextString()) || TextUtils.isEmpty(mLlAcetCode.getTextString()) ||
                !mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$") || mLlAcetCode.getTextString().length() < 4) {
            mLlIvLogin.setClickable(false);
            mLlIvLogin.setImageResource(R.mipmap.ic_btn_ok_un);
        } else {
            mLlIvLogin.setClickable(true);
            mLlIvLogin.setImageResource(R.mipmap.ic_btn_ok);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tv_get_vcode:
                // The code is requested only for a number matching the 11-digit pattern; otherwise
                // the click does nothing.
                if (!TextUtils.isEmpty(mLlAcetPhone.getTextString()) && mLlAcetPhone.getTextString().matches("^1[3-9][0-9]\\d{8}$")) {
                    showProgressDialog();
                    mViewModel.httpGetVCode(mLlAcetPhone.getTextString());
                }
                break;
            case R.id.ll_iv_login:
                showProgressDialog();
                // Nothing is validated here because the button is clickable only after
                // onTextChanged approved both fields.
                mViewModel.httpUpdateMemberMobile(mLlAcetPhone.getTextString(), mLlAcetCode.getTextString());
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
            // Integer division truncates, so 59999 ms remaining shows as "59s".
            mLlTvGetVcode.setText((l / 1000) + "s");
            mLlTvGetVcode.setTextColor(Color.parseColor("#DADCE0"));
        }

        @Override
        public void onFinish() {
            // The lock is cleared first, then the same phone check as onTextChanged runs again,
            // since the number may have been edited during the countdown.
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
