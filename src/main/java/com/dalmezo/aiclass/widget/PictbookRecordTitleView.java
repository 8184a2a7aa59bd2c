/*
 * A title bar for a picture-book reader, built from an inflated layout with a close/back icon, a
 * title, a top-right action icon and a page counter. Clicks go through onClick to an optional
 * OnTitleActionChangeListener. Two flags decide what the top-right icon does: toggle between auto
 * and manual play, or report a generic top-right action. The moveLastPage methods switch the bar
 * between its reading state and a last-page state. setAllPage must be called before setPage for
 * the counter to show the right total.
 */
package com.dalmezo.aiclass.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalmezo.aiclass.R;

/**
 * 功能: 绘本标题
 */
public class PictbookRecordTitleView extends LinearLayout implements View.OnClickListener {

    private ImageView mPrtvIvFinish;
    private TextView mPrtvTvTitle;
    private ImageView mPrtvIvVoiceMode;
    private TextView mPrtvTvPage;

    /**
     * The denominator in setPage; it stays 0 until setAllPage is called, so setPage(3) would show
     * "3/0".
     */
    private int mAllPage;
    private boolean mTopRightActionIsPlayMode;  // true 顶部动作为播放模式选择
    private boolean mPlayModeIsAuto;    // true 自动

    public PictbookRecordTitleView(Context context) {
        this(context, null);
    }

    public PictbookRecordTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PictbookRecordTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView(context, attrs);
    }

    private void iniView(Context context, AttributeSet attrs) {
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_pictbook_record_title, this, true);
        mPrtvIvFinish = layout.findViewById(R.id.prtv_iv_finish);
        mPrtvTvTitle = layout.findViewById(R.id.prtv_tv_title);
        mPrtvIvVoiceMode = layout.findViewById(R.id.prtv_iv_voice_mode);
        mPrtvTvPage = layout.findViewById(R.id.prtv_tv_page);

        // Both flags start true, so the first tap on the top-right icon switches from auto to
        // manual play.
        mTopRightActionIsPlayMode = true;
        mPlayModeIsAuto = true;
        mPrtvIvFinish.setOnClickListener(this);
        mPrtvIvVoiceMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and any other id has no effect. Each listener call is skipped
        // when no listener is set, but the play-mode toggle still updates the icon locally.
        switch (v.getId()) {
            case R.id.prtv_iv_finish:
                if (mOnTitleActionChangeListener != null) {
                    mOnTitleActionChangeListener.onClickFinish();
                }
                break;
            case R.id.prtv_iv_voice_mode:
                // A tap flips mPlayModeIsAuto and swaps the icon before notifying, so the listener
                // gets the new value; starting from auto, one tap reports onChangePlayMode(false).
                // Once moveLastPageAndShowShare clears the flag, the same icon reports
                // onClickTopRAction instead.
                if (mTopRightActionIsPlayMode) {
                    mPlayModeIsAuto = !mPlayModeIsAuto;
                    mPrtvIvVoiceMode.setImageResource(mPlayModeIsAuto
                            ? R.mipmap.ic_pb_play_mode_shoud
                            : R.mipmap.ic_pb_play_mode_aotu);
                    if (mOnTitleActionChangeListener != null) {
                        mOnTitleActionChangeListener.onChangePlayMode(mPlayModeIsAuto);
                    }
                } else {
                    if (mOnTitleActionChangeListener != null) {
                        mOnTitleActionChangeListener.onClickTopRAction();
                    }
                }
                break;
        }
    }

    public void setAllPage(int allPage) {
        mAllPage = allPage;
    }

    public void setTitle(String title) {
        mPrtvTvTitle.setText(title);
    }

    public void setPage(int page) {
        // Joins the current page and mAllPage with a slash, e.g. page 5 of 12 gives "5/12", with
        // no bounds check on either value.
        mPrtvTvPage.setText(page + "/" + mAllPage);
    }

    /**
     * Changes only icons and visibility and leaves mTopRightActionIsPlayMode as it was, unlike the
     * two share variants.
     */
    public void moveLastPage(boolean moveLastPage) {
        if (moveLastPage) {
            mPrtvIvFinish.setImageResource(R.mipmap.ic_activity_back_light);
            mPrtvTvTitle.setVisibility(GONE);
            mPrtvIvVoiceMode.setVisibility(GONE);
            mPrtvTvPage.setVisibility(GONE);
        } else {
            mPrtvIvFinish.setImageResource(R.mipmap.ic_pb_book_close);
            mPrtvTvTitle.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setVisibility(VISIBLE);
            mPrtvTvPage.setVisibility(VISIBLE);
        }
    }

    /**
     * Behaves like the two-argument overload with showShare true. Leaving the last page restores
     * the play-mode icon from mPlayModeIsAuto, so the mode chosen earlier is kept.
     */
    public void moveLastPageAndShowShare(boolean moveLastPage) {
        if (moveLastPage) {
            mTopRightActionIsPlayMode = false;
            mPrtvIvFinish.setImageResource(R.mipmap.ic_activity_back_light);
            mPrtvTvTitle.setVisibility(GONE);
            mPrtvIvVoiceMode.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setImageResource(R.mipmap.ic_pb_listen_share);
            mPrtvTvPage.setVisibility(GONE);
        } else {
            mTopRightActionIsPlayMode = true;
            mPrtvIvFinish.setImageResource(R.mipmap.ic_pb_book_close);
            mPrtvTvTitle.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setImageResource(mPlayModeIsAuto
                    ? R.mipmap.ic_pb_play_mode_shoud
                    : R.mipmap.ic_pb_play_mode_aotu);
            mPrtvTvPage.setVisibility(VISIBLE);
        }
    }

    /**
     * With showShare false the top-right icon is hidden on the last page, but the flag is still
     * cleared.
     */
    public void moveLastPageAndShowShare(boolean moveLastPage, boolean showShare) {
        if (moveLastPage) {
            mTopRightActionIsPlayMode = false;
            mPrtvIvFinish.setImageResource(R.mipmap.ic_activity_back_light);
            mPrtvTvTitle.setVisibility(GONE);
            if (showShare) {
                mPrtvIvVoiceMode.setVisibility(VISIBLE);
                mPrtvIvVoiceMode.setImageResource(R.mipmap.ic_pb_listen_share);
            } else {
                mPrtvIvVoiceMode.setVisibility(GONE);
            }
            mPrtvTvPage.setVisibility(GONE);
        } else {
            mTopRightActionIsPlayMode = true;
            mPrtvIvFinish.setImageResource(R.mipmap.ic_pb_book_close);
            mPrtvTvTitle.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setVisibility(VISIBLE);
            mPrtvIvVoiceMode.setImageResource(mPlayModeIsAuto
                    ? R.mipmap.ic_pb_play_mode_shoud
                    : R.mipmap.ic_pb_play_mode_aotu);
            mPrtvTvPage.setVisibility(VISIBLE);
        }
    }

    /**
     * mPlayModeIsAuto is assigned only in iniView and onClick, so this value changes only through
     * taps on the top-right icon.
     */
    public boolean isAutoPlayMode() {
        return mPlayModeIsAuto;
    }

    public interface OnTitleActionChangeListener {
        void onClickFinish();
        void onChangePlayMode(boolean isAuto);
        void onClickTopRAction();
    }
    private OnTitleActionChangeListener mOnTitleActionChangeListener;

    public void setOnTitleActionChangeListener(OnTitleActionChangeListener onTitleActionChangeListener) {
        this.mOnTitleActionChangeListener = onTitleActionChangeListener;
    }
}
