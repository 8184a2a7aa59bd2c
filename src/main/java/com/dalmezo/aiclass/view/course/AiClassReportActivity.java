/*
 * Shows a web report whose address comes from the ShareDataEntity passed in the "report" extra,
 * along with a progress bar, a share button and a close button. initWebView configures the page,
 * keeps same-host links inside the view and hands other links to external apps. The page can drive
 * a single MediaPlayer through playAudio and stopPlay. The share button opens ShareUrlDialog with
 * the same entity, and share results come back as toasts. onDestroy detaches the bridge, destroys
 * the view and releases the player.
 */
package com.dalmezo.aiclass.view.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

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

public class AiClassReportActivity extends BaseFullActivity implements OnShareResultListener {

    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Becomes true once the current page reaches 100 percent. It is reset on each page start, so
     * late progress callbacks cannot move the bar back.
     */
    private boolean mIsLoadingSuccess;
    private ShareUrlDialog mShareUrlDialog;
    private ShareDataEntity mShareDataEntity;
    private MediaPlayer mMediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_class_report);

        if (!DisplayUtil.showNotchMargin(this)) {
            findViewById(R.id.actra_v_left_margin).setVisibility(View.GONE);
            findViewById(R.id.actra_v_right_margin).setVisibility(View.GONE);
        }

        findViewById(R.id.actra_iv_finish).setOnClickListener(v -> finish());
        findViewById(R.id.actra_iv_share).setOnClickListener(v -> shareUrl());

        mWebView = findViewById(R.id.actra_wv_web_view);
        mProgressBar = findViewById(R.id.actra_pb_progress);
        mShareUrlDialog = findViewById(R.id.actra_sud_share_dialog);

        mShareUrlDialog.setOnShareResultListener(this);

        mShareDataEntity = getIntent().getParcelableExtra("report");

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.removeJavascriptInterface("nativeMethod");
        mWebView.stopLoading();
        mWebView.destroy();
        // stopPlay runs before release because the player's state calls are not valid after
        // release.
        stopPlay();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    private void shareUrl() {
        mShareUrlDialog.setShareData(mShareDataEntity).show();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        //可以运行js脚本
        webSettings.setJavaScriptEnabled(true);
        //设置是否允许加载文件系统中的文件
        webSettings.setAllowFileAccess(true);
        //是否允许打开数据库
        webSettings.setDatabaseEnabled(true);
        // 是否开启 DOM 存储机制。
        webSettings.setDomStorageEnabled(true);
        //设置定位是否开启
        webSettings.setGeolocationEnabled(true);
        //设置是否要将网页放大或缩小以适应视图。
        webSettings.setUseWideViewPort(true);
        //设置是否概述
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // 以 nativeMethod 名称向页面暴露 playAudio / stopPlay
        mWebView.addJavascriptInterface(this, "nativeMethod");
        // The suffix starts with '&', so the app URL is expected to already carry a query string.
        mWebView.loadUrl(mShareDataEntity.getAppUrl() + "&play=native");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // Returning true for every URL means the view never navigates on its own.
                // Report-host links are reloaded here, and anything else goes to an ACTION_VIEW
                // intent; if no app handles it, the exception is ignored and the click does
                // nothing.
                if (isReportUrl(s)) {
                    webView.loadUrl(s);
                } else {
                    try {
                        AiClassReportActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(s)));
                    } catch (Exception e) {
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                // Each new page restarts the bar at zero and lets progress updates move it again.
                mIsLoadingSuccess = false;
                mProgressBar.setProgress(0);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebClient());
    }

    /**
     * Matches only http or https URLs whose host equals the report host, ignoring case; port, path
     * and query are not compared. For example, a tel: link or a link to another host returns false
     * and opens externally.
     */
    private boolean isReportUrl(String url) {
        if (url == null)
            return false;
        Uri target = Uri.parse(url);
        Uri report = Uri.parse(mShareDataEntity.getAppUrl());
        String scheme = target.getScheme();
        String host = target.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null
                && host.equalsIgnoreCase(report.getHost());
    }

    @Override
    public void onShareResult(String... s) {
        // Only the first message is shown, so callers must pass at least one string.
        Toastt.tShort(this, s[0]);
    }

    @Override
    public void onShareLoading(boolean isLoading) {

    }

    @JavascriptInterface
    public void playAudio(String url) {
        try {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();

            // reset returns the player to idle, which setDataSource requires whether the previous
            // clip finished, was stopped or failed. Playback starts only after the asynchronous
            // prepare completes, and any error, such as a bad URL, is dropped silently.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mp -> mp.start());
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void stopPlay() {
        try {
            if (mMediaPlayer.isPlaying())
                mMediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    private class WebClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            if (!mIsLoadingSuccess)
                mProgressBar.setProgress(newProgress);

            // At 100 percent the bar is filled, the flag is set, and the bar is hidden after 800
            // ms, so it briefly shows as complete.
            if (newProgress == 100) {
                mIsLoadingSuccess = true;
                mProgressBar.setProgress(newProgress);
                mProgressBar.postDelayed(() -> mProgressBar.setVisibility(View.GONE), 800);
            }
            super.onProgressChanged(webView, newProgress);
        }
    }
}
