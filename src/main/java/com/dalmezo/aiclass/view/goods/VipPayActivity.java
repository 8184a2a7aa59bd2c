/*
 * Hosts a membership web page with a buy button and runs the WeChat payment flow around it. Buying
 * needs the VIP price info. If that is not loaded yet, showWxPayDialog requests it with the tag
 * "wxPay" and reopens itself when onChanged receives it. The dialog's pay action asks the server
 * for a payment order, which WXOpenAPI hands to WeChat. The outcome comes back as a PayResultEvent
 * on the EventBus. A successful event starts a server-side order query, and that reply opens
 * PayResultActivity and closes this page. Scrolling the page past a fixed offset switches the
 * title bar between a colored style and a white style.
 */
package com.dalmezo.aiclass.view.goods;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.app.AppConfig;
import com.dalmezo.aiclass.model.VipInfoEntity;
import com.dalmezo.aiclass.opensdk.WXOpenAPI;
import com.dalmezo.aiclass.opensdk.pay.PayResultEvent;
import com.dalmezo.aiclass.opensdk.pay.WXPayEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.viewmodel.OrderViewModel;
import com.dalmezo.aiclass.widget.AiLoadingView;
import com.dalmezo.aiclass.widget.WXPayDialog;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.dalmezo.core.viewmodel.BaseLiveData;
import com.dalmezo.core.webservice.ApiResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 贵宾购买界面
 */
public class VipPayActivity extends BaseActivity {

    private ImageView            mWebBack;
    private TextView             mTitleText;
    private View                 mVpaVStatusBar;
    private RelativeLayout       mVpaLlTitle;
    private WebView              mWebView;
    private WXPayDialog          mWXPayDialog;
    private OrderViewModel       mViewModel;
    private VipInfoEntity        mVipInfoEntity;
    private WXOpenAPI            mWXOpenAPI;
    private AiLoadingView        mAiLoadingView;
    /**
     * Payment order from the last BUZ_WX_PAY reply; the later order query checks its out-trade
     * number.
     */
    private WXPayEntity          mWXPayEntity;
    /**
     * Tracks which title style is currently shown. It starts true so that the
     * changeTitleColor(false) call in onCreate actually applies the colored style instead of being
     * skipped.
     */
    private boolean _temp_title_is_white = true;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_vip_pay, BaseConfig.StatusBarMode.DARK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mViewModel = initViewModel(OrderViewModel.class);
        // Registered here and unregistered in onDestroy, so payment results are delivered only
        // while this activity exists.
        EventBus.getDefault().register(this);

        mVpaVStatusBar = findViewById(R.id.vpa_v_status_bar);
        resetStatusBarHeight(mVpaVStatusBar);

        mVpaLlTitle = findViewById(R.id.vpa_ll_title);
        mTitleText = findViewById(R.id.vpa_tv_title_text);
        mWebBack = findViewById(R.id.vpa_iv_back);
        mWebBack.setOnClickListener(v -> {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });

        mAiLoadingView = findViewById(R.id.vpa_alv_loading);

        findViewById(R.id.vpa_tv_buy).setOnClickListener(v -> showWxPayDialog());

        mWebView = findViewById(R.id.vpa_wv_content);
        // This call needs the title views found above, since changeTitleColor changes all of them.
        changeTitleColor(false);



        mWXOpenAPI = new WXOpenAPI(this);

        initWebView();

        // Preloads the price with an empty tag, so onChanged stores it silently without opening
        // the dialog or showing error toasts.
        mViewModel.httpGetVipPrice(AppConfig.getLoginUserToken(), "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PayResultEvent result) {
        // Code 0 continues the flow and -2 shows a cancel toast; every other code shows a failure
        // toast with the message. The 1000 ms delay sends the order query one second after the
        // success event, and the loading view stays up until its reply.
        if(result.getCode() == 0){
            mAiLoadingView.show();
            new Handler().postDelayed(() -> mViewModel.httpQueryOrderPayResult(AppConfig.getLoginUserToken(), mWXPayEntity.getOutTradeNo()), 1000);
        }else if(result.getCode() == -2){
            Toastt.tShort(this, "已取消");
        }else {
            Toastt.tShort(this, "支付失败"+ result.getMsg());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mWXPayDialog != null && mWXPayDialog.isShowing()){
                mWXPayDialog.hide();
            }else {
                if(mWebView != null && mWebView.canGoBack()){
                    mWebView.goBack();
                }else {
                    finish();
                }
            }
            // Back is always consumed. It first closes an open pay dialog, then steps back in web
            // history, and finishes only when neither applies.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChanged(@Nullable BaseLiveData baseLiveData) {
        super.onChanged(baseLiveData);
        // Any reply ends the loading state, whichever request it belongs to.
        if (mAiLoadingView.isShowing()) {
            mAiLoadingView.hide();
        }
        ApiResponse apiResponse = baseLiveData.getAPiResponse();
        if (baseLiveData.getBuz() == OrderViewModel.BUZ_GET_VIP) {
            if (apiResponse.isResponseOK()) {
                mVipInfoEntity = apiResponse.getDataTEntity("data", VipInfoEntity.class);
                // A non-empty tag marks the request made by showWxPayDialog, so the dialog opens
                // only for that request and not for the silent preload.
                if (!TextUtils.isEmpty(baseLiveData.getTag())) {
                    showWxPayDialog();
                }
            } else {
                if (!TextUtils.isEmpty(baseLiveData.getTag())) {
                    Toastt.tShort(VipPayActivity.this, apiResponse.getMessage());
                }
            }
        }else if (baseLiveData.getBuz() == OrderViewModel.BUZ_WX_PAY){
            if (apiResponse.isResponseOK()) {
                mWXPayEntity = apiResponse.getDataTEntity("data", WXPayEntity.class);
                if(mWXPayEntity != null){
                    mWXOpenAPI.pay(mWXPayEntity);
                }else {
                    Toastt.tShort(VipPayActivity.this, "请求支付失败");
                }
            } else {
                Toastt.tShort(VipPayActivity.this, apiResponse.getMessage());
            }
        }else if (baseLiveData.getBuz() == OrderViewModel.BUZ_QUERY_ORDER){
            Intent intent = new Intent(VipPayActivity.this, PayResultActivity.class);
            // PayResultActivity reads this flag to choose between success and failure; only
            // whether the query reply was OK is passed on.
            intent.putExtra("result", apiResponse.isResponseOK());
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_trans_enter_from_bottom, R.anim.anim_activity_trans_not_ani);
            // Finishing here means that leaving the result page does not return to this purchase
            // page.
            finish();
        }
    }

    private void showWxPayDialog() {
        // The dialog can't be filled without price info, so the price is fetched first; the
        // "wxPay" tag makes onChanged call this method again.
        if (mVipInfoEntity != null) {
            mWXPayDialog = new WXPayDialog(VipPayActivity.this)
                    .setPayInfo(mVipInfoEntity.getProductName(), mVipInfoEntity.getPrice(), mVipInfoEntity.getPriceDiscount())
                    .setOnWXPayClickListener(this::wxPay);
            mWXPayDialog.show();
        } else {
            mAiLoadingView.show();
            mViewModel.httpGetVipPrice(AppConfig.getLoginUserToken(), "wxPay");
        }
    }

    private void wxPay() {
        mAiLoadingView.show();
        // mVipInfoEntity is non-null here because the dialog carrying this listener is built only
        // after it is loaded.
        mViewModel.httpWXPay(AppConfig.getLoginUserToken(), mVipInfoEntity.getProductId(), mVipInfoEntity.getPriceDiscount());
    }

    private void initWebView() {


        WebSettings webSettings = mWebView.getSettings();


        webSettings.setJavaScriptEnabled(true);


        webSettings.setAllowFileAccess(false);


        webSettings.setDatabaseEnabled(true);


        webSettings.setDomStorageEnabled(true);


        webSettings.setGeolocationEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWebView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Example: at scrollY 1200 the title turns white and the title text appears;
                    // scrolling back to 1100 or less restores the colored bar.
                    if (scrollY > 1100) {
                        changeTitleColor(true);
                    } else {
                        changeTitleColor(false);
                    }
                }
            });
        }

        mWebView.loadUrl("http://webapi.vendor.example/html/AIMemberShare/");


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Only http and https links are loaded, in this same view; returning true drops
                // every other scheme, and a null URL, without navigating.
                String scheme = url == null ? null : Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    view.loadUrl(url);
                }
                return true;

            }
        });

        mWebView.setWebChromeClient(new WebChromeClient());

    }

    private void changeTitleColor(boolean isWhite) {
        if (isWhite) {
            // The flag check makes repeated scroll events on the same side of the threshold do
            // nothing.
            if (!_temp_title_is_white) {
                _temp_title_is_white = true;
                mWebBack.setImageResource(R.mipmap.ic_activity_back_dark);
                mVpaVStatusBar.setBackgroundColor(Color.WHITE);
                mVpaLlTitle.setBackgroundColor(Color.WHITE);
                mTitleText.setVisibility(View.VISIBLE);

            }
        } else {
            if (_temp_title_is_white) {
                _temp_title_is_white = false;
                mWebBack.setImageResource(R.mipmap.ic_activity_back_white);
                mVpaVStatusBar.setBackgroundColor(Color.parseColor("#FDB137"));
                mVpaLlTitle.setBackgroundColor(Color.parseColor("#FDB137"));
                mTitleText.setVisibility(View.GONE);
            }
        }
    }

}
