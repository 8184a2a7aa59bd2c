/*
 * Shows a web page whose address comes in the "url" intent extra, with a title bar, a progress bar
 * and a back control that walks the page history before closing. initWebView sets up the settings,
 * exposes this activity to page scripts as "nativeMethod", loads the address and installs two
 * clients. The WebViewClient keeps every link in this view and updates the close button after each
 * page; the inner WebClient sets the title and drives the progress bar. The two clients share
 * mIsLoadingSuccess: onPageStarted clears it and onProgressChanged sets it at 100.
 */
package com.dalmezo.aiclass.view.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.core.config.BaseConfig;
import com.dalmezo.core.ui.BaseActivity;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WebActivity extends BaseActivity {

    private ImageView mWebClose;
    private TextView mTitleText;
    private WebView mWebview;
    //是否已经加载成功
    private boolean mIsLoadingSuccess;

    //显示进度状态
    private ProgressBar mProgressBar;

    private String mWebURL;

    private View mSplitView;

    @Override
    public BaseConfig getActivityBaseConfig() {
        return new BaseConfig(R.layout.activity_web, BaseConfig.StatusBarMode.DARK, R.id.wa_v_status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This button and the hardware back key both step back through the history first, and
        // finish only when there is nothing to go back to.
        findViewById(R.id.wa_iv_act_back).setOnClickListener(v -> {
            if(mWebview.canGoBack()){
                mWebview.goBack();
            }else{
                finish();
            }
        });
        mWebClose = findViewById(R.id.wa_iv_act_close);
        mTitleText = findViewById(R.id.wa_tv_title_text);
        mWebview = findViewById(R.id.wa_wv_webview);
        mProgressBar = findViewById(R.id.wa_pb_progress);
        mSplitView = findViewById(R.id.wa_v_split);

        mWebURL = getIntent().getStringExtra("url");
        mWebClose.setOnClickListener(v -> finish());

        initWebView();
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent before it is destroyed, and all of this runs before
        // super.onDestroy.
        if (mWebview != null) {
            if (mWebview.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebview.getParent()).removeView(mWebview);
            }
            mWebview.destroy();
        }
        super.onDestroy();
    }

    private void initWebView() {
        WebSettings ws = mWebview.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        ws.setLoadWithOverviewMode(true);//setLoadWithOverviewMode方法表示webview将以web视图窗口的宽作为缩放的限制
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mWebview.addJavascriptInterface(this, "nativeMethod");

        // Below API 23 no scroll listener is installed, so the divider keeps whatever visibility
        // the layout gives it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mSplitView.setVisibility(View.INVISIBLE);
            // 页面滚动后显示分割线
            mWebview.setOnScrollChangeListener(
                    (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                        // A scroll position above 10 shows the divider and 10 or less hides it.
                        // Visibility is set only when it changes: scrolling from 5 to 40 shows it
                        // once, and a later move to 80 leaves it alone.
                        if (scrollY > 10) {
                            if (mSplitView.getVisibility() != View.VISIBLE) {
                                mSplitView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mSplitView.getVisibility() != View.INVISIBLE) {
                                mSplitView.setVisibility(View.INVISIBLE);
                            }
                        }
            });
        }

        mWebview.loadUrl(mWebURL);
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器去打开
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mIsLoadingSuccess = false;
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The close button appears only when the page has history behind it, giving a
                // one-tap exit instead of stepping back page by page.
                if (view.canGoBack()) {
                    mWebClose.setVisibility(View.VISIBLE);
                } else {
                    mWebClose.setVisibility(View.INVISIBLE);
                }
            }
        });
        mWebview.setWebChromeClient(new WebClient());
    }

    /**
     * 复写返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true in both branches, so the back key is consumed; other keys go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class WebClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // An empty title is ignored, so the previous title stays.
            if (!TextUtils.isEmpty(title)) {
                mTitleText.setText(title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Once 100 is reached, the bar stops following updates until the next onPageStarted
            // clears the flag. For example, 30 and 70 are shown, but after 100 a late 90 is
            // ignored.
            if (!mIsLoadingSuccess) {
                mProgressBar.setProgress(newProgress);
            }

            if (newProgress == 100) {
                mIsLoadingSuccess = true;
                mProgressBar.setProgress(newProgress);
                // The bar is hidden 800 ms later, so the full bar is visible briefly.
                mProgressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(View.GONE);
                    }
                }, 800);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
