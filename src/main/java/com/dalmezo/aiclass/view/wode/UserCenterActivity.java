/*
 * Shows the signed-in user's profile card and membership state, and sends taps on its rows to
 * other screens. onCreate binds the views, registers with EventBus, fills the card from the cached
 * login user through setupUserInfo, then starts the view model's home request. onChanged stores
 * any returned "user" object in AppConfig and redraws the card. A "refresh_user_info" event
 * redraws only the avatar and name. The invite tile builds a share image with a QR code the first
 * time and reopens the same dialog after that.
 */
package com.dalmezo.aiclass.view.wode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.event.ViewRefreshEvent;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.model.UserEntity;
import com.dalmezo.aiclass.util.BitmapUtil;
import com.dalmezo.aiclass.util.QRCodeUtil;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.util.VipUtil;
import com.dalmezo.aiclass.view.goods.MyOrderActivity;
import com.dalmezo.aiclass.view.goods.VipPayActivity;
import com.dalmezo.aiclass.viewmodel.UserCenterViewModel;
import com.dalmezo.aiclass.widget.ShareImageDialog;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.ImageLoader;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.dalmezo.core.widget.BaseTitleView;
import com.dalmezo.media.util.MediaDataRefreshUtil;
import com.google.gson.Gson;
import com.sxu.shadowdrawable.ShadowDrawable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserCenterActivity extends BaseActivity implements View.OnClickListener, OnShareResultListener {
    @Override
    public BaseConfig getActivityBaseConfig() {
        // The layout resource and a dark status bar mode are handed to BaseActivity, which builds
        // the screen from this config.
        return new BaseConfig(R.layout.activity_user_center, BaseConfig.StatusBarMode.DARK);
    }

    /**
     * Created once in onCreate and kept for the activity's life, so the invite image rendered on
     * the first tap is reused by later taps.
     */
    private ShareImageDialog mShareImageDialog;

    private ImageView mIvUserImg;
    private ImageView mIvUserVipLogo;
    private TextView mIvUserName;
    private TextView mTvVipInfo;
    private TextView mTvVipDetail;
    private TextView mTvBuyVip;
    private TextView mTvMyIntegralNum;
    private TextView mTvMyAccountNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserCenterViewModel viewModel = initViewModel(UserCenterViewModel.class);

        BaseTitleView baseTitleView = findViewById(R.id.uca_btv_title);
        resetStatusBarHeight(baseTitleView.getStatusBarView());
        baseTitleView.setOnTitleLeftIconClickListener(() -> finish());

        // Registered here and unregistered in onDestroy; without that pair the bus would keep a
        // reference to the finished activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        mIvUserImg = findViewById(R.id.uca_iv_user_img);
        mIvUserVipLogo = findViewById(R.id.uca_iv_user_vip_logo);
        mIvUserName = findViewById(R.id.uca_iv_user_name);
        mTvVipInfo = findViewById(R.id.uca_tv_vip_info);
        mTvVipDetail = findViewById(R.id.uca_tv_vip_detail);
        mTvBuyVip = findViewById(R.id.uca_tv_buy_vip);
        mTvMyIntegralNum = findViewById(R.id.uca_tv_my_integral_num);
        mTvMyAccountNum = findViewById(R.id.uca_tv_my_account_num);

        mIvUserImg.setOnClickListener(this);
        mIvUserName.setOnClickListener(this);
        mTvBuyVip.setOnClickListener(this);
        findViewById(R.id.uca_ll_my_integral).setOnClickListener(this);
        findViewById(R.id.uca_ll_my_account).setOnClickListener(this);
        findViewById(R.id.uca_ll_coupon).setOnClickListener(this);
        findViewById(R.id.uca_ll_my_order).setOnClickListener(this);
        findViewById(R.id.uca_ll_integral_mall).setOnClickListener(this);
        findViewById(R.id.uca_ll_setting).setOnClickListener(this);
        findViewById(R.id.uca_fl_invate).setOnClickListener(this);

        mShareImageDialog = new ShareImageDialog(this)
                .setOnShareResultListener(this);
        // Paints a white rounded background with a soft black shadow behind the avatar; 0x22000000
        // is black at alpha 0x22, about 13% opacity, and both dp sizes are converted to pixels for
        // this screen.
        ShadowDrawable.setShadowDrawable(findViewById(R.id.uca_v_user_img_bg),
                Color.WHITE, (int) CommUtil.dp2Px(this, 40),
                0x22000000, (int) CommUtil.dp2Px(this, 7), 0, 0);

        // Filling from the cached user first means the card shows data before the network reply,
        // and onChanged redraws it if the reply carries a user.
        setupUserInfo();

        viewModel.httpGetHome();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so events can still arrive until this call.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ViewRefreshEvent event) {
        // Both conditions must hold: any other key, or a false state, is ignored. Only the avatar
        // and name are redrawn here, not the membership block that setupUserInfo also sets.
        if (event.getEventKey().equals("refresh_user_info")
                && event.getEventState()) {
            ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), mIvUserImg);
            mIvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
        }
    }

    @Override
    public void onChanged(BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        // Failed responses, and successful ones without a "user" object (optJSONObject yields null
        // when the key is absent or not an object), leave both the stored user and the screen
        // unchanged.
        if (apiResponse.isResponseOK()) {
            JSONObject jsonData = apiResponse.getJSONData();
            Gson gson = new Gson();
            JSONObject userJsonObject = jsonData.optJSONObject("user");
            if (userJsonObject != null) {
                // The JSON object is turned back into a string so Gson can map it onto UserEntity
                // before it replaces the app-wide login user.
                AppConfig.getInstance().updateAppUserInfo(gson.fromJson(userJsonObject.toString(), UserEntity.class));
                setupUserInfo();
            }
        }
    }

    private void setupUserInfo() {
        // VipUtil.isVip decides both the badge visibility and which text set the card shows. For
        // members the expiry date gets a fixed suffix and the buy button is hidden. For
        // non-members the button is shown with the join label.
        mIvUserVipLogo.setVisibility(VipUtil.isVip() ? View.VISIBLE : View.GONE);
        if (VipUtil.isVip()) {
            mTvVipInfo.setText("星禾AI课堂VIP会员");
            mTvVipDetail.setText(AppConfig.getInstance().getAppLoginUserInfo().getExpireDate() + "到期");
            mTvBuyVip.setVisibility(View.GONE);
            mTvBuyVip.setText("续费会员");
        } else {
            mTvVipInfo.setText("立即开通星禾AI课堂VIP");
            mTvVipDetail.setText("尊享会员专属特权");
            mTvBuyVip.setVisibility(View.VISIBLE);
            mTvBuyVip.setText("立即开通");
        }
        ImageLoader.loadRound(this, AppConfig.getInstance().getAppLoginUserInfo().getImageurl(), mIvUserImg);
        mIvUserName.setText(AppConfig.getInstance().getAppLoginUserInfo().getName());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.uca_iv_user_img:
            case R.id.uca_iv_user_name:
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case R.id.uca_tv_buy_vip:
                startActivity(new Intent(this, VipPayActivity.class));
                break;
            case R.id.uca_ll_my_order:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.uca_ll_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.uca_fl_invate:
                // After the first build the same dialog and image are shown again. So a share URL
                // that changes later is not drawn into the image while this activity lives.
                if (mShareImageDialog.hasShow()) {
                    mShareImageDialog.show();
                } else {
                    View shareView = LayoutInflater.from(this)
                            .inflate(R.layout.layout_share_wode, null);
                    ImageView ivQrCode = shareView.findViewById(R.id.swl_iv_qr_code);
                    // With an empty share URL no QR bitmap is set, and the layout's own image
                    // content is what gets captured.
                    if (!TextUtils.isEmpty(AppConfig.getInstance().getAppLoginUserInfo().getShareurl())) {
                        Bitmap qrCodeBitmap = QRCodeUtil.createQRCode(AppConfig.getInstance().getAppLoginUserInfo().getShareurl());
                        ivQrCode.setImageBitmap(qrCodeBitmap);
                    }
                    Bitmap bitmap = BitmapUtil.getBitmap(shareView);
                    mShareImageDialog.setShareImg(bitmap)
                            .show();
                }
                break;
        }
    }

    @Override
    public void onShareLoading(boolean isStart) {

    }

    @Override
    public void onShareResult(String... msgs) {
        // At least two strings are expected: the first is toasted, and a non-empty second is
        // passed to MediaDataRefreshUtil.refreshCache.
        Toastt.tShort(this, msgs[0]);
        if (!TextUtils.isEmpty(msgs[1]))
            MediaDataRefreshUtil.refreshCache(this, msgs[1]);
    }
}
