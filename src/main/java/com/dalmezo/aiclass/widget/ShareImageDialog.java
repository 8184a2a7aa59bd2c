/*
 * Shows a bitmap in a DialogPlus sheet and offers three actions for it: share to WeChat chat,
 * share to WeChat moments, or save it to local storage. The constructor inflates the layout,
 * builds the dialog and wires the buttons. setShareImg has to supply mBitmap before any button is
 * tapped, because every action reads that field. Outcomes go to an optional OnShareResultListener
 * as a message string plus an optional saved path, and each completed action dismisses the sheet.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dalmezo.aiclass.R;
import com.dalmezo.aiclass.listener.OnShareResultListener;
import com.dalmezo.aiclass.opensdk.WXOpenAPI;
import com.dalmezo.aiclass.util.BitmapUtil;
import com.dalmezo.core.util.CommUtil;
import com.dalmezo.core.util.PermissionX;
import com.dalmezo.media.app.MediaConfig;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

/**
 * Des：分享图片弹窗
 * -----------------------------------------------------------------
 */
public class ShareImageDialog {

    private Context mContext;
    private DialogPlus mDialogProxy;
    private WXOpenAPI mWXOpenAPI;
    private ImageView mDsiIvContent;
    private Bitmap mBitmap;

    private OnShareResultListener mOnShareResultListener;

    /**
     * Only show sets this, and hide leaves it alone, so it records whether the dialog was ever
     * shown, not whether it is visible now.
     */
    private boolean mHasShow;

    public ShareImageDialog(Context context) {
        this.mContext = context;
        mWXOpenAPI = new WXOpenAPI(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share_image, null);
        mDialogProxy = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(contentView))
                .setContentBackgroundResource(R.color.color_dialog_plus_bg)
                .create();
        this.mHasShow = false;
        initView(contentView);
    }

    private void initView(View view) {
        mDsiIvContent = view.findViewById(R.id.dsi_iv_content);
        view.findViewById(R.id.dsi_iv_close).setOnClickListener(v -> hide());
        // The scene value goes unchanged to WXOpenAPI.shareImg; the wechat button passes 0 and the
        // moment button passes 1.
        view.findViewById(R.id.dsi_iv_wechat).setOnClickListener(v -> shareToWechat(0));
        view.findViewById(R.id.dsi_iv_moment).setOnClickListener(v -> shareToWechat(1));
        view.findViewById(R.id.dsi_iv_local).setOnClickListener(v -> saveToLocal());
    }

    private void shareToWechat(int scene) {
        // If the WeChat package is missing, the listener gets a message with a null path instead
        // of a share. hide runs on both branches.
        if (CommUtil.checkPackageInfo(mContext, "com.tencent.mm")) {
            mWXOpenAPI.shareImg(mBitmap, scene);
        } else {
            if (mOnShareResultListener != null) {
                mOnShareResultListener.onShareResult("请先安装微信", null);
            }
        }
        hide();
    }

    private void saveToLocal() {
        PermissionX.requestPermission(mContext, grantedList -> {
            // The callback acts only when at least two permissions come back, matching the two
            // requested below; with fewer, nothing is reported and the sheet stays open.
            if (grantedList != null && grantedList.size() >= 2) {
                if (mOnShareResultListener != null) {
                    mOnShareResultListener.onShareLoading(true);
                }
                // The save runs synchronously inside the permission callback; a null or empty path
                // means it failed, which picks the failure message below.
                String savePath = BitmapUtil.saveBitmap2Local(mBitmap, MediaConfig.PATH_IMAGES);
                if (mOnShareResultListener != null) {
                    mOnShareResultListener.onShareLoading(false);
                    if (!TextUtils.isEmpty(savePath)) {
                        mOnShareResultListener.onShareResult("已保存至clong/aiclass/img", savePath);
                    } else {
                        mOnShareResultListener.onShareResult("保存失败", null);
                    }
                }
                hide();
            }
        }, new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * The preview and the shared or saved image are the same Bitmap object. Replacing it does not
     * recycle the earlier one, because release only handles the current field.
     */
    public ShareImageDialog setShareImg(Bitmap bitmap) {
        this.mBitmap = bitmap;
        mDsiIvContent.setImageBitmap(bitmap);
        return this;
    }

    public boolean hasShow() {
        return mHasShow;
    }

    public ShareImageDialog setOnShareResultListener(OnShareResultListener onShareResultListener) {
        this.mOnShareResultListener = onShareResultListener;
        return this;
    }

    public void show() {
        mDialogProxy.show();
        this.mHasShow = true;
    }

    public void hide() {
        mDialogProxy.dismiss();
    }

    /**
     * Recycles the current bitmap if it is not recycled yet, and any exception during this is
     * swallowed.
     */
    public void release() {
        try {
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
