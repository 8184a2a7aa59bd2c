/*
 * Shares a webpage link to WeChat from an inline panel, a ConstraintLayout that is shown and
 * hidden by changing its visibility rather than opening a window. setShareData must run before a
 * share button is tapped, because shareToWechat reads mShareDataEntity without a null check. When
 * the entity's icon is an http or https URL, Glide loads it as a thumbnail and the share happens
 * later in a Glide callback; otherwise the link is shared at once with a null thumbnail. Loading
 * state and messages go to the optional listener.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.opensdk.WXOpenAPI;
import com.dalmezo.aiclass.opensdk.share.ShareDataEntity;
import com.dalmezo.core.util.CommUtil;

/**
 * Des：分享链接底部弹窗
 * -----------------------------------------------------------------
 */
public class ShareUrlDialog extends ConstraintLayout {

    private WXOpenAPI mWXOpenAPI;
    private ShareDataEntity mShareDataEntity;

    private OnShareResultListener mOnShareResultListener;

    public ShareUrlDialog(Context context) {
        super(context);
        initView();
    }

    public ShareUrlDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShareUrlDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        mWXOpenAPI = new WXOpenAPI(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_url, this, true);
        // Gives the root an empty click handler so taps on the panel are consumed instead of
        // reaching views behind it.
        setOnClickListener(v -> {
            // 点击内容，不消失
        });
        findViewById(R.id.sud_iv_close).setOnClickListener(v -> hide());
        findViewById(R.id.sud_iv_wechat).setOnClickListener(v -> shareToWechat(0));
        findViewById(R.id.sud_iv_moment).setOnClickListener(v -> shareToWechat(1));
    }

    public ShareUrlDialog setShareData(ShareDataEntity entity) {
        this.mShareDataEntity = entity;
        return this;
    }

    public ShareUrlDialog setOnShareResultListener(OnShareResultListener onShareResultListener) {
        this.mOnShareResultListener = onShareResultListener;
        return this;
    }

    private void shareToWechat(int scene) {
        if (CommUtil.checkPackageInfo(getContext(), "com.tencent.mm")) {
            if (!TextUtils.isEmpty(mShareDataEntity.getIcon()) && mShareDataEntity.getIcon().startsWith("http")) {
                loadBitmap2Share(mShareDataEntity.getIcon(), scene);
            } else {
                mWXOpenAPI.shareUrl(mShareDataEntity.getTitle(), mShareDataEntity.getDescription(), mShareDataEntity.getWebpageUrl(), null, scene);
            }
        } else {
            if (mOnShareResultListener != null) {
                mOnShareResultListener.onShareResult("请先安装微信");
            }
        }
        // hide runs right after the load starts, so the panel is already gone when the Glide
        // callback does the actual share.
        hide();
    }

    private void loadBitmap2Share(String url, int scene) {
        // Turns loading on before the async request; each Glide outcome below turns it off again
        // before sharing.
        if (mOnShareResultListener != null) {
            mOnShareResultListener.onShareLoading(true);
        }
        Glide.with(getContext())
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    // Set when ready or failed has already shared, so a later onLoadCleared on the
                    // same target does not share a second time.
                    private boolean mHandled;

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mHandled = true;
                        if (mOnShareResultListener != null) {
                            mOnShareResultListener.onShareLoading(false);
                        }
                        mWXOpenAPI.shareUrl(mShareDataEntity.getTitle(), mShareDataEntity.getDescription(), mShareDataEntity.getWebpageUrl(), resource, scene);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        mHandled = true;
                        if (mOnShareResultListener != null) {
                            mOnShareResultListener.onShareLoading(false);
                        }
                        // A failed icon load still shares the link, just with a null thumbnail.
                        mWXOpenAPI.shareUrl(mShareDataEntity.getTitle(), mShareDataEntity.getDescription(), mShareDataEntity.getWebpageUrl(), null, scene);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        // If the target is cleared before any result has arrived, this ends
                        // loading and shares without a thumbnail, so the user's tap still produces
                        // a share.
                        if (mHandled) {
                            return;
                        }
                        if (mOnShareResultListener != null) {
                            mOnShareResultListener.onShareLoading(false);
                        }
                        mWXOpenAPI.shareUrl(mShareDataEntity.getTitle(), mShareDataEntity.getDescription(), mShareDataEntity.getWebpageUrl(), null, scene);
                    }
                });
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
