/*
 * Shows a report web page in a Tencent X5 WebView, with an optional accuracy percentage above it
 * and a share dialog for the same report. The ShareDataEntity from the "report" intent extra
 * supplies both the URL loaded into the WebView and the data handed to the share dialog. The
 * WebViewClient and the WebChromeClient share mIsLoadingSuccess and the progress bar. A page start
 * resets the flag and shows an empty bar, progress callbacks fill the bar, and reaching 100 sets
 * the flag and hides the bar shortly after. Share results come back through OnShareResultListener
 * and are shown as a short toast.
 */
package com.dalmezo.aiclass.view.course;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.aiclass.util.Toastt;
import com.dalmezo.aiclass.widget.ShareUrlDialog;
import com.dalmezo.core.ui.BaseFullActivity;
import com.dalmezo.core.util.DisplayUtil;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Registers itself as the share dialog's result listener, so share outcomes come back to
 * onShareResult and onShareLoading.
 */
@Deprecated
public class AiTestReportActivity extends BaseFullActivity implements OnShareResultListener {

    private ShareUrlDialog mShareUrlDialog;
    private TextView mAccuracyText;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private ShareDataEntity mShareDataEntity;

    /**
     * True once the current page has reported 100 percent. While it is set, progress values below
     * 100 no longer move the bar, until onPageStarted clears it for the next page.
     */
    private boolean mIsLoadingSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_test_report);

        // The spacer views on both sides stay visible only when DisplayUtil reports that notch
        // margins should be shown.
        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.atra_v_left_margin).setVisibility(View.GONE);
            findViewById(R.id.atra_v_right_margin).setVisibility(View.GONE);
        }

        findViewById(R.id.atra_iv_finish).setOnClickListener(v -> finish());
        findViewById(R.id.atra_iv_share).setOnClickListener(v -> shareUrl());
        mAccuracyText = findViewById(R.id.atra_tv_right_bit);
        mWebView = findViewById(R.id.atra_wv_web_view);
        mProgressBar = findViewById(R.id.atra_pb_progress);
        mShareUrlDialog = findViewById(R.id.atra_sud_share_dialog);
        mShareUrlDialog.setOnShareResultListener(this);
        // initWebView and shareUrl both read this entity, so the activity relies on the "report"
        // extra being present.
        mShareDataEntity = getIntent().getParcelableExtra("report");

        // hasExtra is checked because getIntExtra cannot tell a missing value from a real 0. For
        // example, an extra of 85 shows the fixed prefix followed by "85%", while no extra hides
        // the text.
        if (getIntent().hasExtra("accuracy")) {
            mAccuracyText.setVisibility(View.VISIBLE);
            mAccuracyText.setText("正确率：" + getIntent().getIntExtra("accuracy", 0) + "%");
        } else {
            mAccuracyText.setVisibility(View.GONE);
        }
        initWebView();
    }

    private void shareUrl() {
        mShareUrlDialog.setShareData(mShareDataEntity).show();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.loadUrl(mShareDataEntity.getAppUrl());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation is loaded in this same WebView. Returning true tells the
                // WebView that the app has already handled the URL.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Clearing the flag lets progress callbacks for the new page drive the bar again
                // from zero.
                mIsLoadingSuccess = false;
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebClient());
    }

    @Override
    public void onShareResult(String... result) {
        // Only the first string is shown, so callers must pass at least one.
        Toastt.tShort(this, result[0]);
    }

    @Override
    public void onShareLoading(boolean isLoading) {
    }

    private class WebClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            // For example, callbacks of 30, 70 and 100 move the bar each time. After 100, a later
            // 40 for the same page is ignored.
            if (!mIsLoadingSuccess) {
                mProgressBar.setProgress(progress);
            }

            if (progress == 100) {
                mIsLoadingSuccess = true;
                mProgressBar.setProgress(progress);
                // The bar stays full for 800 ms before it is hidden, so the end of loading stays
                // visible for a moment.
                mProgressBar.postDelayed(() -> mProgressBar.setVisibility(View.GONE), 800);
            }
            super.onProgressChanged(webView, progress);
        }
    }
}
