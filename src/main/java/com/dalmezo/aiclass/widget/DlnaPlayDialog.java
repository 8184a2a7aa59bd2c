/*
 * An overlay panel that slides in from the right to list casting devices as LelinkServiceInfo
 * entries. openDlnaDialog clears the list, shows a searching hint, slides the panel in and
 * notifies the listener. The caller then supplies devices through setDlnaLinkList and calls
 * onSearchEnd, which hides the hint or shows an empty message. Tapping outside the panel or on the
 * close icon slides it out. The whole view becomes GONE only in onAnimationEnd, once the panel has
 * finished moving off-screen.
 */
package com.dalmezo.aiclass.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.List;

/**
 * 视频乐联播放弹窗
 *
 */
public class DlnaPlayDialog extends FrameLayout implements Animator.AnimatorListener {

    private FrameLayout mDpdFlContent;
    private TextView mSearching;
    private ImageView mDpdIvClose;
    private LinearLayout mDpdLlSearchList;

    /**
     * The number of devices last shown. It is reset to 0 on open, set only when a non-empty list
     * arrives, and read by onSearchEnd.
     */
    private int mLelinkListSize;
    private OnDlnaPlayListener mOnDlnaPlayListener;

    public DlnaPlayDialog(Context context) {
        super(context);
        initView();
    }

    public DlnaPlayDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DlnaPlayDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_dlna_play, this, true);
        mDpdFlContent = findViewById(R.id.dpd_fl_content);
        mSearching = findViewById(R.id.dpd_tv_searching);
        mDpdIvClose = findViewById(R.id.dpd_iv_close);
        mDpdLlSearchList = findViewById(R.id.dpd_ll_search_list);

        mLelinkListSize = 0;
        // Starts the panel 1200 px to the right so it is off-screen until openDlnaDialog animates
        // it to 0.
        mDpdFlContent.setTranslationX(1200f);

        // An empty listener consumes taps on the panel so they do not fall through to the outer
        // listener, which closes the dialog.
        mDpdFlContent.setOnClickListener(v -> {

        });
        setOnClickListener(v -> closeDlnaDialog());
        mDpdIvClose.setOnClickListener(v -> closeDlnaDialog());
    }

    public void openDlnaDialog() {
        mDpdLlSearchList.removeAllViews();
        mLelinkListSize = 0;
        mSearching.setVisibility(VISIBLE);
        mSearching.setText("正在搜索可用的设备…");
        setVisibility(VISIBLE);
        // View.animate() returns the same animator each time, so after the first close the
        // listener set there also fires here. onAnimationEnd then keeps the view VISIBLE because
        // the translation ends at 0.
        mDpdFlContent.animate()
                .translationX(0f)
                .setDuration(500)
                .start();

        if (mOnDlnaPlayListener != null) {
            mOnDlnaPlayListener.onOpenDialog();
        }
    }

    /**
     * The listener is told right away, before the 500 ms slide-out finishes.
     */
    public void closeDlnaDialog() {
        mDpdFlContent.animate()
                .translationX(1200f)
                .setDuration(500)
                .setListener(this)
                .start();

        if (mOnDlnaPlayListener != null) {
            mOnDlnaPlayListener.onCloseDialog();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Decides from the final position: after closing, the translation is 1200, so the view
        // becomes GONE; after opening, it is 0, so the view stays VISIBLE.
        setVisibility(mDpdFlContent.getTranslationX() == 0f ? VISIBLE : GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * 搜索结束，如果播放列表有值则不需要对搜索提示进行设置
     */
    public void onSearchEnd() {
        // For example, after setDlnaLinkList with three devices the count is 3, so only the hint
        // is hidden. With 0 the empty message is shown.
        if (mLelinkListSize > 0) {
            mSearching.setVisibility(GONE);
        } else {
            setSearchEmpty();
        }
    }

    /**
     * 如果搜索不到制定播放设备，则设置搜索为空提示
     */
    public void setSearchEmpty() {
        mSearching.setVisibility(VISIBLE);
        mSearching.setText("暂无可用的设备");
    }

    /**
     * Rebuilds the rows from scratch on each call. Each row's click lambda captures its own info,
     * and the divider is shown only on rows after the first.
     */
    public void setDlnaLinkList(List<LelinkServiceInfo> lelinkList) {
        mDpdLlSearchList.removeAllViews();
        if (lelinkList != null && lelinkList.size() > 0) {
            mLelinkListSize = lelinkList.size();

            for (int i = 0; i < lelinkList.size(); ++i) {
                LelinkServiceInfo info = lelinkList.get(i);
                View item = LayoutInflater.from(getContext()).inflate(R.layout.item_tv_play, null);
                item.setOnClickListener(v -> {
                    if (mOnDlnaPlayListener != null) {
                        mOnDlnaPlayListener.onLelinkClick(info);
                    }
                });

                TextView tvName = item.findViewById(R.id.tvpi_tv_name);
                View vSplit = item.findViewById(R.id.tvpi_v_split);
                if (i > 0) {
                    vSplit.setVisibility(VISIBLE);
                }
                tvName.setText(info.getName());
                mDpdLlSearchList.addView(item);
            }
        }
    }

    public void setOnLelinkClickListener(OnDlnaPlayListener onDlnaPlayListener) {
        this.mOnDlnaPlayListener = onDlnaPlayListener;
    }

    /**
     * Open and close are reported when the animations start; device taps pass the chosen
     * LelinkServiceInfo.
     */
    public interface OnDlnaPlayListener {

        void onCloseDialog();

        void onOpenDialog();

        void onLelinkClick(LelinkServiceInfo lelinkServiceInfo);

    }

}
